/*
 * Working replacement for TitleBar (not served here): a bar with a back arrow on the left, the
 * title in the middle and an optional text on the right. XML attributes: title, rightTitle,
 * leftIcon (stubs/res/values/attrs.xml, styleable TitleBar).
 */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hjq.bar.R;

public class TitleBar extends FrameLayout {
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mLeftView = part(Gravity.START | Gravity.CENTER_VERTICAL, padding);
        mTitleView = part(Gravity.CENTER, padding);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mRightView = part(Gravity.END | Gravity.CENTER_VERTICAL, padding);
        // The back control is a ‹ text character in this stub rather than the library's default
        // arrow drawable, and setLeftIcon replaces it.
        mLeftView.setText("‹");
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            setTitle(array.getString(R.styleable.TitleBar_title));
            setRightTitle(array.getString(R.styleable.TitleBar_rightTitle));
            Drawable icon = array.getDrawable(R.styleable.TitleBar_leftIcon);
            if (icon != null) setLeftIcon(icon);
            array.recycle();
        }
        mLeftView.setOnClickListener(v -> {
            if (mListener != null) mListener.onLeftClick(v);
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) mListener.onTitleClick(v);
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) mListener.onRightClick(v);
        });
    }

    private TextView part(int gravity, int padding) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.parseColor("#222222"));
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public OnTitleBarListener getOnTitleBarListener() {
        return mListener;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setRightTitle(CharSequence title) {
        mRightView.setText(title);
        mRightView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setLeftIcon(Drawable drawable) {
        mLeftView.setText(null);
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public TextView getRightView() {
        return mRightView;
    }
}
