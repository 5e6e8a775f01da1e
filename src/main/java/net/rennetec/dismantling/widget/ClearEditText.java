/*
 * Compound search field that inflates a layout holding an EditText and a clear button into this
 * RelativeLayout and reports user actions through IActionCallBack. The button shows only while the
 * field has text. The Enter key and the field becoming empty both report the trimmed text as a
 * search. The clear button empties the field and then reports a delete. Styled attributes set the
 * inner padding and the hint.
 */
package net.rennetec.dismantling.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

import net.rennetec.dismantling.R;

public class ClearEditText extends RelativeLayout implements View.OnClickListener,TextWatcher{


    private EditText mInput;
    private ImageView mClearBtn;

    /**
     * Null until setActionListener is called; every callback checks it first.
     */
    private IActionCallBack mListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_clear_edit,this);
        initView(convertView,context,attrs);
    }


    private void initView(View convertView, Context context, AttributeSet attrs){
        mInput = (EditText)convertView.findViewById(R.id.mInput);
        mClearBtn = (ImageView)convertView.findViewById(R.id.mClearBtn);

        // Attributes are read by index into R.styleable.ClearEditText: 2 is left padding, 1 is
        // right padding and 0 is the hint.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);

        int inputPadingLeft = typedArray.getDimensionPixelSize(2, 0);
        int inputPadingRight = typedArray.getDimensionPixelSize(1, 0);
        // Padding is skipped in the layout editor preview.
        if (!isInEditMode()){
            mInput.setPadding(inputPadingLeft, 0, inputPadingRight, 0);
        }

        String inputHint = typedArray.getString(0);
        if (!StringUtils.isEmpty(inputHint)){
            mInput.setHint(inputHint);
        }

        typedArray.recycle();

        mInput.addTextChangedListener(this);
        //键盘搜索按钮监听
        mInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event reports, so one Enter press searches once; the soft
                // input is hidden only when a listener exists.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mListener != null){
                        mListener.onSearchAction(getSearchText());
                        KeyboardUtils.hideSoftInput(v);
                    }
                }
                // Returning false lets the EditText also handle the key as usual.
                return false;
            }
        });

        mClearBtn.setOnClickListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including setText and the clear button, so emptying the field in
        // any way reports an empty search.
        mClearBtn.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(s) && mListener != null){
            mListener.onSearchAction(getSearchText());
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.mClearBtn) {
            // clear() fires afterTextChanged right away, so the listener gets onSearchAction("")
            // before onDeleteAction.
            mInput.getText().clear();
            if (mListener != null){
                mListener.onDeleteAction();
            }
        }
    }

    public String getSearchText(){
        return mInput.getText().toString().trim();
    }

    /**
     * Null or empty text is ignored, so this cannot empty the field.
     */
    public void setSearchText(String text){
        if (!StringUtils.isEmpty(text)){
            mInput.setText(text);
        }
    }

    public void setActionListener(IActionCallBack listener){
        mListener = listener;
        // Also switches the input method's action button to search.
        mInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public void setEnable(boolean enable){
        mInput.setEnabled(enable);
    }

    public interface IActionCallBack{

        void onSearchAction(String search);

        void onDeleteAction();

    }
}
