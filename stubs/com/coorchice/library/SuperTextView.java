/*
 * Working replacement for SuperTextView (not served here): a TextView with a solid rounded
 * background (setSolid, getSolid).
 */
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SuperTextView extends AppCompatTextView {
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mSolid;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corners are fixed at 4 dp here, while SuperTextView reads them from its stv_corner
        // attribute.
        mBackground.setCornerRadius(4 * getResources().getDisplayMetrics().density);
    }

    public int getSolid() {
        return mSolid;
    }

    public SuperTextView setSolid(int color) {
        mSolid = color;
        mBackground.setColor(color);
        setBackground(mBackground);
        return this;
    }
}
