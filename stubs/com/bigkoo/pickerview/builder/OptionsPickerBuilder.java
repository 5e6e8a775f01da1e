/*
 * Working replacement for PickerView (not served here): the options of an OptionsPickerView.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private boolean mIsDialog;
    private String mTitle = "";
    private int mTextSizeSp;
    private int mDividerColor = Color.LTGRAY;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        mTitle = title;
        return this;
    }

    /** The wheels' text size in sp (applied on Android 10 and later). */
    public OptionsPickerBuilder setContentTextSize(int sizeSp) {
        mTextSizeSp = sizeSp;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        mDividerColor = color;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean isDialog) {
        mIsDialog = isDialog;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mContext, mIsDialog, mTitle, mTextSizeSp, mDividerColor, mListener);
    }
}
