/*
 * Working replacement for SmartShow (not served here): an entry of a click-list dialog.
 */
package com.coder.zzq.smartshow.dialog;

public interface StringItem {
    String getString();
}
