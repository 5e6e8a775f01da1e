/*
 * Working replacement for SmartShow (not served here): a question with a title, a message, a
 * confirm and a cancel button (an android.app.AlertDialog).
 */
package com.coder.zzq.smartshow.dialog;

public class EnsureDialog extends ButtonDialog<EnsureDialog> {
    public EnsureDialog() {
        cancelButton(null, null);
    }

    public EnsureDialog cancelBtn(CharSequence text, DialogBtnClickListener<?> listener) {
        return cancelButton(text, listener);
    }
}
