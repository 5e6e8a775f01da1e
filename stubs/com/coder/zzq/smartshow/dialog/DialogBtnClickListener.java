/*
 * Working replacement for SmartShow (not served here): a click on a dialog's button. which is
 * DialogInterface.BUTTON_POSITIVE (confirm) or BUTTON_NEGATIVE (cancel); data is the typed text
 * for an InputTextDialog's confirm, else null. The dialog is not dismissed for the listener: it
 * calls dialog.dismiss() itself.
 */
package com.coder.zzq.smartshow.dialog;

public interface DialogBtnClickListener<D> {
    void onBtnClick(D dialog, int which, Object data);
}
