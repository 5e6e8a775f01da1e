/*
 * Builds a labelled settings row by inflating a fixed layout into itself and styling its left
 * label, right value, arrow icon and content padding from XML attributes once during construction.
 * Public setters change the same child views afterwards. The left label can carry a coloured " * "
 * prefix, which both the constructor path and setRequired build with SpanUtils, so later reads of
 * the left text include that prefix.
 */
package net.rennetec.dismantling.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;

import net.rennetec.dismantling.R;
import net.rennetec.dismantling.utils.CommonUtils;

public class CommonItem extends RelativeLayout {
    private LinearLayout mContentLay;
    private TextView mCommonLeftTxt;
    private TextView mCommonRightTxt;
    private ImageView mCommonArrow;
    /**
     * Marker prepended to the left text; setRequired removes every occurrence of this exact string
     * before adding it again, so the label never holds two markers.
     */
    private String mRequiredString = " * ";

    public CommonItem(Context context) {
        this(context, null);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing this as the root attaches the layout's children directly to this view, so the
        // returned view is this and the lookups below search those children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_common_item, this);
        mContentLay = (LinearLayout) view.findViewById(R.id.mContentLay);
        mCommonLeftTxt = (TextView) view.findViewById(R.id.mCommonLeftTxt);
        mCommonRightTxt = (TextView) view.findViewById(R.id.mCommonRightTxt);
        mCommonArrow = (ImageView) view.findViewById(R.id.mCommonArrow);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // The numeric indexes are positions in the CommonItem styleable array, so they must stay
        // in step with that declaration or the wrong attribute is read.
        TypedArray t = context.obtainStyledAttributes(attributeSet, R.styleable.CommonItem);
        boolean leftBold = t.getBoolean(4, false);
        int typeFaceStyle = leftBold ? Typeface.BOLD : Typeface.NORMAL;
        mCommonLeftTxt.setTypeface(null, typeFaceStyle);
        mCommonLeftTxt.setTextColor(t.getColor(6, getResources().getColor(R.color.text_color_title, null)));
        // The size is read as a dimension in pixels, with 14 sp converted to pixels as the
        // default, then converted back because setTextSize(float) takes sp units.
        mCommonLeftTxt.setTextSize(CommonUtils.Companion.px2sp(context, t.getDimension(8, CommonUtils.Companion.sp2px(context, 14))));
        mCommonLeftTxt.setCompoundDrawablesWithIntrinsicBounds(t.getDrawable(5), null, null, null);
        boolean isRequired = t.getBoolean(14, false);
        String leftText = t.getString(7);
        // A missing attribute yields null, which becomes an empty string so the span builder and
        // setText never get null.
        leftText = StringUtils.isEmpty(leftText) ? "" : leftText;
        // In the layout editor preview the plain setText path is taken, so the required marker is
        // not drawn there.
        if (!isInEditMode()) {
            SpanUtils leftSpan = SpanUtils.with(mCommonLeftTxt);
            if (isRequired) {
                // The colour applies only to the marker just appended; create() then writes the
                // whole span into the left label.
                leftSpan.append(mRequiredString).setForegroundColor(ColorUtils.getColor(R.color.color_bg_d9));
            }
            leftSpan.append(leftText).create();
        } else {
            mCommonLeftTxt.setText(leftText);
        }
        mCommonRightTxt.setText(t.getString(16));
        mCommonRightTxt.setTextColor(t.getColor(15, getResources().getColor(R.color.color_text_33, null)));
        mCommonRightTxt.setTextSize(CommonUtils.Companion.px2sp(context, t.getDimension(17, CommonUtils.Companion.sp2px(context, 14))));
        // The arrow is hidden unless the attribute is true, and GONE also frees its space in the
        // row.
        mCommonArrow.setVisibility(t.getBoolean(2, false) ? VISIBLE : GONE);
        // With no attribute the resource id is 0, so setImageResource leaves the arrow without an
        // image.
        mCommonArrow.setImageResource(t.getResourceId(0, 0));
        int arrowSize = t.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.dp_px_14));
        ViewGroup.LayoutParams arrowLayoutParams = mCommonArrow.getLayoutParams();
        // Width and height share one value, so the arrow is always square.
        arrowLayoutParams.width = arrowLayoutParams.height = arrowSize;
        mCommonArrow.setLayoutParams(arrowLayoutParams);
        // One shared padding, defaulting to dp_px_15, is the fallback for each side; setting only
        // the left side to 20px gives 20px on the left and the shared value on the other three.
        int pad = t.getDimensionPixelSize(9, getResources().getDimensionPixelSize(R.dimen.dp_px_15));
        int leftPad = t.getDimensionPixelSize(12, pad);
        int rightPad = t.getDimensionPixelSize(11, pad);
        int topPad = t.getDimensionPixelSize(13, pad);
        int bottomPad = t.getDimensionPixelSize(10, pad);
        mContentLay.setPadding(leftPad, topPad, rightPad, bottomPad);
        // Recycled only after the last read from t.
        t.recycle();
    }

    public void setLeftText(String text) {
        mCommonLeftTxt.setText(text);
    }

    public String getLeftText() {
        // The returned text includes the " * " prefix when the row is marked required.
        return mCommonLeftTxt.getText().toString();
    }

    public TextView getLeftTextView() {
        return mCommonLeftTxt;
    }

    public void setLeftTextColor(int color) {
        mCommonLeftTxt.setTextColor(color);
    }

    public void setRequired(boolean required) {
        // The current label is stripped of the marker and rebuilt, so calling this twice with true
        // still shows one marker; the rest of the label is written back as plain text.
        String text = mCommonLeftTxt.getText().toString().replace(mRequiredString, "");
        SpanUtils leftSpan = SpanUtils.with(mCommonLeftTxt);
        if (required) {
            leftSpan.append(mRequiredString).setForegroundColor(ColorUtils.getColor(R.color.color_bg_d9));
        }
        leftSpan.append(text).create();
    }

    public void setRightText(String text) {
        // Null is mapped to an empty string before setting.
        text = StringUtils.isEmpty(text) ? "" : text;
        mCommonRightTxt.setText(text);
    }

    public TextView getRightTextView() {
        return mCommonRightTxt;
    }

    public String getRightText() {
        return mCommonRightTxt.getText().toString();
    }

    public void setArrowVisible(boolean visible) {
        mCommonArrow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setArrowRes(int res) {
        mCommonArrow.setImageResource(res);
    }

}
