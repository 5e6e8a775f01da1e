/*
 * Working replacement for SmartShow (not served here): a loading dialog, a spinner with an
 * optional line of text, built on android.app.Dialog.
 */
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class LoadingDialog {
    private int mSize = 48;
    private boolean mWithMsg;
    private boolean mCancelable = true;
    private boolean mCancelableOnTouchOutside = true;
    private String mMessage = "";
    private Dialog mDialog;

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
        mMessage = message;
        return this;
    }

    public void showInActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        if (mDialog == null || mDialog.getOwnerActivity() != activity) mDialog = build(activity);
        if (!mDialog.isShowing()) mDialog.show();
    }

    public void showInFragment(Fragment fragment) {
        showInActivity(fragment.getActivity());
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) mDialog.dismiss();
    }

    private Dialog build(Activity activity) {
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
        if (mWithMsg) {
            TextView text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            text.setText(mMessage);
            content.addView(text);
        }
        Dialog dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setContentView(content);
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
