/*
 * Working replacement for SuperTextView (not served here): a TextView with a solid rounded
 * background (setSolid).
 */
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SuperTextView extends AppCompatTextView {
    private final GradientDrawable mBackground = new GradientDrawable();

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground.setCornerRadius(4 * getResources().getDisplayMetrics().density);
    }

    public SuperTextView setSolid(int color) {
        mBackground.setColor(color);
        setBackground(mBackground);
        return this;
    }
}
