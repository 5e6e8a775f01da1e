/*
 * Working replacement for SmartShow (not served here): an android.app.AlertDialog with an input
 * box (hint, at most N characters, optionally cleared on each show) and a confirm button whose
 * listener gets the typed text (a String) as data.
 */
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class InputTextDialog extends ButtonDialog<InputTextDialog> {
    private CharSequence mHint;
    private int mInputAtMost;
    private boolean mClearInputPerShow;
    private EditText mInput;

    public InputTextDialog hint(CharSequence hint) {
        mHint = hint;
        if (mInput != null) mInput.setHint(hint);
        return this;
    }

    public InputTextDialog inputAtMost(int count) {
        mInputAtMost = count;
        if (mInput != null) applyFilter();
        return this;
    }

    public InputTextDialog clearInputPerShow(boolean clear) {
        mClearInputPerShow = clear;
        return this;
    }

    /** The text in the box now ("" before the first show). */
    public String getInputText() {
        return mInput == null ? "" : mInput.getText().toString();
    }

    @Override
    protected View createContentView(Activity activity) {
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(activity);
        frame.setPadding(padding, padding / 2, padding, 0);
        mInput = new EditText(activity);
        mInput.setHint(mHint);
        applyFilter();
        frame.addView(mInput, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    @Override
    protected void onShow(Dialog dialog) {
        super.onShow(dialog);
        if (mClearInputPerShow && !dialog.isShowing() && mInput != null) mInput.setText("");
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    protected void onShown(Dialog dialog) {
        super.onShown(dialog);
        if (mInput != null) mInput.requestFocus();
    }

    @Override
    protected Object confirmData() {
        return getInputText();
    }

    private void applyFilter() {
        mInput.setFilters(mInputAtMost > 0
                ? new InputFilter[]{new InputFilter.LengthFilter(mInputAtMost)}
                : new InputFilter[0]);
    }
}
