/*
 * Wraps a remark input box and a counter label that shows the typed length over a character limit.
 * A TextWatcher runs on every edit: it refreshes the counter, deletes the character before the
 * caret once the length goes past the limit, and passes the full text to an optional listener. The
 * limit in mMaxCount is set from an attribute in the constructor, can be changed by setMaxCount,
 * and is read by the watcher on each change.
 */
package net.rennetec.dismantling.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import java.util.Locale;

import net.rennetec.dismantling.R;
import net.rennetec.dismantling.utils.CommonUtils;

public class RemarkEditText extends RelativeLayout {
    private RelativeLayout mContentLay;
    private EditText mRemarkInput;
    private TextView mRemainTxt;
    /**
     * Character limit, 200 unless the attribute gives another value.
     */
    private int mMaxCount;
    private ITextChangeListener mListener;

    public void setListener(ITextChangeListener listener) {
        mListener = listener;
    }

    public RemarkEditText(Context context) {
        this(context, null);
    }

    public RemarkEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemarkEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_remain_edittext, this);
        mContentLay = (RelativeLayout) view.findViewById(R.id.mContentLay);
        mRemarkInput = (EditText) view.findViewById(R.id.mRemarkInput);
        mRemainTxt = (TextView) view.findViewById(R.id.mRemainTxt);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        TypedArray t = context.obtainStyledAttributes(attributeSet, R.styleable.RemarkEditText);
        mContentLay.setBackgroundResource(t.getResourceId(0, R.drawable.shape_bg_remain_edit_text));
        String etHint = t.getString(1);
        // A fixed default hint is used when the attribute is absent or empty.
        mRemarkInput.setHint(TextUtils.isEmpty(etHint) ? "请输入备注信息" : etHint);
        int textColor = t.getColor(3, getResources().getColor(R.color.color_text_33));
        mRemarkInput.setTextColor(textColor);
        mMaxCount = t.getInt(2, 200);
        mRemarkInput.addTextChangedListener(mTextWatcher);
        // Shows the starting counter from the edit_remain string resource before any typing, since
        // the watcher only runs on a change.
        mRemainTxt.setText(String.format(Locale.getDefault(), context.getResources().getString(R.string.edit_remain), mMaxCount));
        mRemainTxt.setTextColor(textColor);
        t.recycle();
    }

    public void setMaxCount(int maxCount) {
        // Only the next edit picks up the new limit; the counter label is not refreshed here.
        mMaxCount = maxCount;
    }

    public String getRemarks() {
        return mRemarkInput.getText().toString();
    }

    public void setRemarks(String remarks) {
        // Null or empty input is ignored and the current text is kept; clear() is the way to empty
        // the box.
        if (!StringUtils.isEmpty(remarks)) {
            mRemarkInput.setText(remarks);
            // Places the caret at the end of the new text.
            mRemarkInput.setSelection(remarks.length());
        }
    }

    public void clear() {
        // Clearing fires the watcher, which resets the counter and notifies the listener with an
        // empty string.
        mRemarkInput.getText().clear();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        private int editStart;
        private int editEnd;
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the latest text so afterTextChanged can read its length.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mRemarkInput.getSelectionStart();
            editEnd = mRemarkInput.getSelectionEnd();
            mRemainTxt.setText(String.format(Locale.getDefault(), "%d/%d", temp.length(), mMaxCount));
            // Drop the last typed character once the limit is exceeded
            if (temp.length() > mMaxCount) {
                // With a limit of 200 and the caret at 201 after typing, this deletes the range
                // from 200 to 201, the character just typed.
                s.delete(editStart - 1, editEnd);
                // Setting the text again runs this watcher a second time, which rewrites the
                // counter with the shorter length.
                mRemarkInput.setText(s);
                mRemarkInput.setSelection(temp.length());
            }
            if (null != mListener) {
                // The listener gets the whole current text, not just the change.
                mListener.onTextChange(getRemarks());
            }
        }
    };

    public void setEditable(boolean editable) {
        // Disabling editing also hides the counter.
        CommonUtils.Companion.setEditable(mRemarkInput, editable);
        mRemainTxt.setVisibility(editable ? VISIBLE : GONE);
    }

    public interface ITextChangeListener {
        void onTextChange(String temp);
    }
}
