/*
 * Working replacement for SmartShow (not served here): a loading dialog, a spinner with an
 * optional line of text, built on android.app.Dialog. The text shows when withMsg(true) or a
 * message is set, and message() updates it while the dialog is up (progress texts).
 */
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds a translucent black box holding a spinner of mSize dp (48, or 64 after large()) above a
 * white text line. Before createDialog runs, updateMessage does nothing; after that, the line
 * shows when withMsg is set or the message is non-empty.
 */
public class LoadingDialog extends SmartDialog<Dialog> {
    private int mSize = 48;
    private boolean mWithMsg;
    private String mMessage = "";
    private TextView mMessageView;

    public LoadingDialog large() {
        mSize = 64;
        return this;
    }

    public LoadingDialog middle() {
        mSize = 48;
        return this;
    }

    public LoadingDialog withMsg(boolean withMsg) {
        mWithMsg = withMsg;
        updateMessage();
        return this;
    }

    public LoadingDialog cancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public LoadingDialog cancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        return this;
    }

    public LoadingDialog message(String message) {
        mMessage = message == null ? "" : message;
        updateMessage();
        return this;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(0xCC000000);
        ProgressBar progressBar = new ProgressBar(activity);
        int size = (int) (mSize * density);
        content.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        mMessageView = new TextView(activity);
        mMessageView.setTextColor(Color.WHITE);
        content.addView(mMessageView);
        updateMessage();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    private void updateMessage() {
        if (mMessageView == null) return;
        mMessageView.setText(mMessage);
        mMessageView.setVisibility(mWithMsg || !TextUtils.isEmpty(mMessage) ? View.VISIBLE : View.GONE);
    }
}
