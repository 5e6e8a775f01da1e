/*
 * Working replacement for AgentWeb (not served here): asked before a page gets a permission
 * (location); true refuses it.
 */
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
