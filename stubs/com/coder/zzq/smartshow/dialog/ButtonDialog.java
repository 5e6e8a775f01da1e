/*
 * Working replacement for SmartShow (not served here): an android.app.AlertDialog with a title,
 * a message, an optional content view and a confirm (and optionally a cancel) button. A button
 * click calls its DialogBtnClickListener with this dialog and leaves dismissing to the listener;
 * a button without a listener just dismisses.
 */
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

public abstract class ButtonDialog<B extends ButtonDialog<B>> extends SimpleDialog<B> {
    protected CharSequence mMessage;
    private CharSequence mConfirmText = "确定";
    private DialogBtnClickListener<?> mConfirmListener;
    private boolean mHasCancel;
    private CharSequence mCancelText = "取消";
    private DialogBtnClickListener<?> mCancelListener;

    public B message(CharSequence message) {
        mMessage = message;
        if (mNestedDialog instanceof AlertDialog) ((AlertDialog) mNestedDialog).setMessage(message);
        return self();
    }

    public B confirmBtn(CharSequence text, DialogBtnClickListener<?> listener) {
        if (!TextUtils.isEmpty(text)) mConfirmText = text;
        mConfirmListener = listener;
        return self();
    }

    protected B cancelButton(CharSequence text, DialogBtnClickListener<?> listener) {
        mHasCancel = true;
        if (!TextUtils.isEmpty(text)) mCancelText = text;
        mCancelListener = listener;
        return self();
    }

    /** A view under the message (e.g. an input box), or null. */
    protected View createContentView(Activity activity) {
        return null;
    }

    /** What the confirm listener gets as data. */
    protected Object confirmData() {
        return null;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Title and message are set by onShow, before the first show lays the dialog out.
        View content = createContentView(activity);
        if (content != null) builder.setView(content);
        // Click listeners replace the builder's in onShown, so a click does not dismiss by itself.
        builder.setPositiveButton(mConfirmText, null);
        if (mHasCancel) builder.setNegativeButton(mCancelText, null);
        return builder.create();
    }

    @Override
    protected void onShow(Dialog dialog) {
        AlertDialog alert = (AlertDialog) dialog;
        alert.setTitle(mTitle);
        alert.setMessage(mMessage);
    }

    @Override
    protected void onShown(Dialog dialog) {
        bindButton((AlertDialog) dialog, DialogInterface.BUTTON_POSITIVE);
        bindButton((AlertDialog) dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    private void bindButton(AlertDialog dialog, final int which) {
        Button button = dialog.getButton(which);
        if (button == null) return;
        if (which == DialogInterface.BUTTON_POSITIVE) button.setText(mConfirmText);
        else button.setText(mCancelText);
        button.setOnClickListener(v -> click(which));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void click(int which) {
        DialogBtnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? mConfirmListener : mCancelListener;
        if (listener == null) {
            dismiss();
            return;
        }
        listener.onBtnClick(this, which, which == DialogInterface.BUTTON_POSITIVE ? confirmData() : null);
    }
}
