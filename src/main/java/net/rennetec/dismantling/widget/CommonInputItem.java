/*
 * Form row widget that inflates a layout with a left label, left and right hint texts, an
 * EditText, a unit label and an arrow icon into this RelativeLayout. It then styles them from XML
 * attributes. The label can carry a red " * " required marker built with SpanUtils, and
 * setRequired rebuilds the label later. Decimal-number inputs get a NumberWatcher. Watchers added
 * through setOnTextChangeListener are tracked so that clearListener removes just those. The
 * remaining setters change texts and hint visibility after inflation.
 */
package net.rennetec.dismantling.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.rennetec.dismantling.R;
import net.rennetec.dismantling.utils.CommonUtils;

public class CommonInputItem extends RelativeLayout{

    private LinearLayout mContentLay;

    private TextView mCommonLeftTxt;
    private TextView mCommonLeftHintTxt;
    private TextView mCommonRightHintTxt;

    private EditText mCommonInput;
    private TextView mCommonUnitTxt;
    private ImageView mCommonArrow;

    /**
     * setRequired removes every occurrence of this text from the label, so a label whose own text
     * contains " * " loses it too.
     */
    private String mRequiredString = " * ";
    /**
     * Holds only watchers added via setOnTextChangeListener; the NumberWatcher added in initView
     * is not listed and stays attached after clearListener.
     */
    private List<TextWatcher> mListeners = new ArrayList<>();

    public CommonInputItem(Context context) {
        this(context, null);
    }

    public CommonInputItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonInputItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_common_input_item, this);

        mContentLay = (LinearLayout)convertView.findViewById(R.id.mContentLay);

        mCommonLeftTxt = (TextView)convertView.findViewById(R.id.mCommonLeftTxt);
        mCommonLeftHintTxt = (TextView)convertView.findViewById(R.id.mCommonLeftHintTxt);
        mCommonRightHintTxt = (TextView)convertView.findViewById(R.id.mCommonRightHintTxt);

        mCommonInput = (EditText)convertView.findViewById(R.id.mCommonInput);
        mCommonUnitTxt = (TextView)convertView.findViewById(R.id.mCommonUnitTxt);
        mCommonArrow = (ImageView)convertView.findViewById(R.id.mCommonArrow);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){

        // Attributes are read by index into R.styleable.CommonInputItem, so each index here
        // follows that styleable's attribute order; the given default applies to any attribute
        // left unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonInputItem);

        mCommonLeftTxt.setTextColor(typedArray.getColor(9, getResources().getColor(R.color.text_color_title)));
        // getDimension yields pixels while setTextSize(float) expects sp, so the value is
        // converted back; the 14 sp default is first turned into pixels so both paths go through
        // the same conversion.
        mCommonLeftTxt.setTextSize(CommonUtils.Companion.px2sp(context, typedArray.getDimension(13, CommonUtils.Companion.sp2px(context, 14.0F))));

        boolean isRequired = typedArray.getBoolean(19, false);
        String left = typedArray.getString(11);
        left = StringUtils.isEmpty(left) ? "" : left;
        // In the layout editor preview the label is plain text without the marker.
        if (!isInEditMode()){
            SpanUtils spanUtils = SpanUtils.with(mCommonLeftTxt);
            if (isRequired){
                // Only the marker span is red; the label text after it keeps the color set above.
                spanUtils.append(mRequiredString).setForegroundColor(ColorUtils.getColor(R.color.red));
            }
            spanUtils.append(left).create();
        }else {
            mCommonLeftTxt.setText(left);
        }
        mCommonArrow.setVisibility(typedArray.getBoolean(3, false) ? VISIBLE : GONE);
        mCommonArrow.setImageResource(typedArray.getResourceId(1,R.drawable.icon_arrow_right));
        // One size, by default dp_px_14, sets both width and height, so the arrow stays square.
        int arrowSize = typedArray.getDimensionPixelSize(2,getResources().getDimensionPixelSize(R.dimen.dp_px_14));
        ViewGroup.LayoutParams layoutParams = mCommonArrow.getLayoutParams();
        layoutParams.width = arrowSize;
        layoutParams.height = arrowSize;
        mCommonArrow.setLayoutParams(layoutParams);

        String leftHint = typedArray.getString(12);
        if (!StringUtils.isEmpty(leftHint)){
            mCommonLeftHintTxt.setVisibility(VISIBLE);
            mCommonLeftHintTxt.setText(leftHint);
            // Color index 10 is shared with the right hint below.
            mCommonLeftHintTxt.setTextColor(typedArray.getColor(10, getResources().getColor(R.color.red)));
        }

        mCommonInput.setHint(typedArray.getString(6));

        mCommonInput.setTextColor(typedArray.getColor(7, getResources().getColor(R.color.color_text_66)));
        mCommonInput.setTextSize(CommonUtils.Companion.px2sp(context, typedArray.getDimension(8, CommonUtils.Companion.sp2px(context, 14.0F))));

        mCommonInput.setInputType(typedArray.getInt(25, InputType.TYPE_CLASS_TEXT));
        // The match is exact: 2 | 8192 = 8194 gets the NumberWatcher, while adding another flag
        // such as TYPE_NUMBER_FLAG_SIGNED gives a different value and no watcher. The value at
        // index 0, default 2, is passed to it.
        if (!isInEditMode() && mCommonInput.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)){
            mCommonInput.addTextChangedListener(new NumberWatcher(mCommonInput, typedArray.getInt(0, 2)));
        }

        // With no drawable set, getDrawable returns null and the field ends up with no background.
        mCommonInput.setBackground(typedArray.getDrawable(5));

        boolean hasUnitTxt = typedArray.getBoolean(24, false);
        mCommonUnitTxt.setVisibility(hasUnitTxt ? VISIBLE : GONE);
        String unitTxt = typedArray.getString(23);
        if (!StringUtils.isEmpty(unitTxt)){
            mCommonUnitTxt.setText(unitTxt);
        }

        String rightHint = typedArray.getString(22);
        if (!StringUtils.isEmpty(rightHint)){
            mCommonRightHintTxt.setVisibility(VISIBLE);
            mCommonRightHintTxt.setText(rightHint);
            mCommonRightHintTxt.setTextColor(typedArray.getColor(10, getResources().getColor(R.color.red)));
        }

        // Index 14 sets padding for all sides, by default dp_px_15, and each side attribute
        // overrides only its own edge; e.g. with only index 17 set to 20 px, the left is 20 and
        // the other edges use the shared value.
        int padding = typedArray.getDimensionPixelSize(14,getResources().getDimensionPixelSize(R.dimen.dp_px_15));
        int paddingLeft = typedArray.getDimensionPixelSize(17,padding);
        int paddingRight = typedArray.getDimensionPixelSize(16,padding);
        int paddingTop = typedArray.getDimensionPixelSize(18,padding);
        int paddingBottom = typedArray.getDimensionPixelSize(15, padding);
        mContentLay.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        typedArray.recycle();
    }

    public void setLeftText(String leftText){
        mCommonLeftTxt.setText(leftText);
    }

    /**
     * Moves the cursor to the end of the new text.
     */
    public void setInputText(String inputText){
        mCommonInput.setText(inputText);
        mCommonInput.setSelection(mCommonInput.getText().length());
    }

    public void setInputHint(String inputHint){
        if (!StringUtils.isEmpty(inputHint)){
            mCommonInput.setHint(inputHint);
        }
    }

    public String getInputText(){
        String text = mCommonInput.getText().toString();
        return StringUtils.isEmpty(text) ? "" : text;
    }

    public EditText getInput(){
        return mCommonInput;
    }

    /**
     * Adds rather than replaces, so each call stacks one more watcher on the field.
     */
    public void setOnTextChangeListener(TextWatcher listener) {
        mListeners.add(listener);
        mCommonInput.addTextChangedListener(listener);
    }

    public void clearListener(){
        for (TextWatcher listener : mListeners) {
            mCommonInput.removeTextChangedListener(listener);
        }
        mListeners.clear();
    }

    public void clearLeftHint(){
        setLeftHint("");
    }

    /**
     * The text is set even when empty; emptiness only decides whether the view is GONE or VISIBLE.
     */
    public void setLeftHint(String leftHint) {
        mCommonLeftHintTxt.setText(leftHint);
        if (StringUtils.isEmpty(leftHint)){
            mCommonLeftHintTxt.setVisibility(GONE);
        }else {
            mCommonLeftHintTxt.setVisibility(VISIBLE);
        }
    }

    /**
     * Reads the current label, strips the marker and rebuilds it, so repeated calls never stack
     * markers: " * Price" with false becomes "Price", and "Price" with true becomes " * Price".
     */
    public void setRequired(boolean isRequired){
        String left = mCommonLeftTxt.getText().toString().replace(mRequiredString, "");

        SpanUtils spanUtils = SpanUtils.with(mCommonLeftTxt);
        if (isRequired){
            spanUtils.append(mRequiredString).setForegroundColor(ColorUtils.getColor(R.color.red));
        }
        spanUtils.append(left).create();
    }

    public void clearRightHint(){
        setRightHint("");
    }

    /**
     * Same hide-when-empty rule as setLeftHint.
     */
    public void setRightHint(String rightHint) {
        mCommonRightHintTxt.setText(rightHint);
        if (StringUtils.isEmpty(rightHint)){
            mCommonRightHintTxt.setVisibility(GONE);
        }else {
            mCommonRightHintTxt.setVisibility(VISIBLE);
        }
    }

    public String getRightHint(){
        return mCommonRightHintTxt.getText().toString();
    }

    public void setInputEnable(boolean enable){
        CommonUtils.Companion.setEditable(mCommonInput, enable);
    }

    public void setUnitTxt(String unitTxt){
        mCommonUnitTxt.setText(unitTxt);
    }
}
