/*
 * Working replacement for SmartShow (not served here): a notice with a title, a message and one
 * confirm button (an android.app.AlertDialog).
 */
package com.coder.zzq.smartshow.dialog;

public class NotificationDialog extends ButtonDialog<NotificationDialog> {
}
