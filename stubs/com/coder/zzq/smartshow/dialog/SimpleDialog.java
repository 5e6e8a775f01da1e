/*
 * Working replacement for SmartShow (not served here): the settings every titled dialog has
 * (title, cancelable flags), returning the dialog's own type B for chaining.
 */
package com.coder.zzq.smartshow.dialog;

import android.app.Dialog;

public abstract class SimpleDialog<B extends SimpleDialog<B>> extends SmartDialog<Dialog> {
    protected CharSequence mTitle;

    @SuppressWarnings("unchecked")
    protected final B self() {
        return (B) this;
    }

    public B title(CharSequence title) {
        mTitle = title;
        if (mNestedDialog != null) mNestedDialog.setTitle(title);
        return self();
    }

    public B cancelable(boolean cancelable) {
        mCancelable = cancelable;
        return self();
    }

    public B cancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        return self();
    }
}
