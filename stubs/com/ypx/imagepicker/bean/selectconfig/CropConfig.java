/*
 * Working replacement for ImagePicker (not served here): the settings of a crop. They are kept,
 * but this replacement has no crop screen: takePhotoAndCrop returns the photo uncropped.
 */
package com.ypx.imagepicker.bean.selectconfig;

public class CropConfig {
    private Object mRestoreInfo;
    private int mRatioX = 1;
    private int mRatioY = 1;
    private int mRectMargin;
    private boolean mCircle;
    private int mStyle;
    private int mGapBackgroundColor;

    /** A previous crop to start from (none is restored here). */
    public void setCropRestoreInfo(Object restoreInfo) {
        mRestoreInfo = restoreInfo;
    }

    public void setCropRatio(int x, int y) {
        mRatioX = x;
        mRatioY = y;
    }

    public void setCropRectMargin(int margin) {
        mRectMargin = margin;
    }

    public void setCircle(boolean circle) {
        mCircle = circle;
    }

    public void setCropStyle(int style) {
        mStyle = style;
    }

    public void setCropGapBackgroundColor(int color) {
        mGapBackgroundColor = color;
    }
}
