/*
 * Plain stand-in for the Aliyun push SDK (not served here): the registration callback.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
