/*
 * Working replacement for SmartShow (not served here): the base of its dialogs. It builds the
 * real android.app.Dialog (D) on first show in an activity, keeps it for later shows in the same
 * activity, and applies the cancelable flags each time it is shown.
 */
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

import androidx.fragment.app.Fragment;

public abstract class SmartDialog<D extends Dialog> {
    protected D mNestedDialog;
    private Activity mActivity;
    protected boolean mCancelable = true;
    protected boolean mCancelableOnTouchOutside = true;

    /** Builds the dialog for this activity (called once per activity). */
    protected abstract D createDialog(Activity activity);

    /** Brings the built dialog up to date with the current settings, just before it is shown. */
    protected void onShow(D dialog) {
    }

    /** Runs right after the dialog is shown (its views exist by then). */
    protected void onShown(D dialog) {
    }

    public void showInActivity(Activity activity) {
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return;
        }
        if (mNestedDialog == null || mActivity != activity) {
            if (mNestedDialog != null && mNestedDialog.isShowing()) mNestedDialog.dismiss();
            mNestedDialog = createDialog(activity);
            mNestedDialog.setOwnerActivity(activity);
            mActivity = activity;
        }
        mNestedDialog.setCancelable(mCancelable);
        mNestedDialog.setCanceledOnTouchOutside(mCancelable && mCancelableOnTouchOutside);
        onShow(mNestedDialog);
        if (!mNestedDialog.isShowing()) mNestedDialog.show();
        onShown(mNestedDialog);
    }

    public void showInFragment(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) return;
        showInActivity(fragment.getActivity());
    }

    public boolean isShowing() {
        return mNestedDialog != null && mNestedDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) mNestedDialog.dismiss();
    }
}
