/*
 * Draws a column of section letters spaced evenly over the view's height. On touch it maps the
 * finger's height to a letter, shows the letter in an optional hint view, and scrolls an optional
 * layout manager so the first row with that tag sits at the top. setSourceData sorts the shared
 * rows in place before it rebuilds the letters, which makes the first row with a tag the start of
 * its section. The letters are either the fixed A-Z and "#" set or, in real-index mode, the
 * distinct tags in row order.
 */
package net.rennetec.widget.IndexBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import net.rennetec.widget.IndexBar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A vertical strip of section letters (A-Z and "#") beside a letter-indexed list. Touching a letter
 * shows it in the hint TextView and scrolls the list to the first row of that section.
 * <p>
 * {@link #setSourceData(List)} sorts the rows in place by their pinyin ("#" rows last), so the
 * adapter and the SuspensionDecoration that share the list see the same order.
 */
public class IndexBar extends View {

    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final List<String> mIndexDatas = new ArrayList<>();
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    /**
     * Read by initIndexDatas. Setting it after setSourceData rebuilds the letters from the stored
     * rows; setting it before leaves the letter list empty until rows arrive.
     */
    private boolean isNeedRealIndex;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPressedBackground = 0x39000000;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        initIndexDatas();
    }

    /**
     * The TextView that shows the touched letter while the finger is down.
     */
    public IndexBar setPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    /**
     * true: only the letters that rows of the source data carry are shown; false: all of A-Z and #.
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        initIndexDatas();
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    /**
     * Sorts the rows in place by section and pinyin and takes their letters as the index.
     */
    public IndexBar setSourceData(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        sortSourceDatas(sourceDatas);
        initIndexDatas();
        requestLayout();
        return this;
    }

    private static void sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        Collections.sort(datas, (l, r) -> {
            String lTag = l.getBaseIndexTag();
            String rTag = r.getBaseIndexTag();
            boolean lOther = "#".equals(lTag);
            boolean rOther = "#".equals(rTag);
            if (lOther != rOther) {
                // Rows tagged "#" sort after all other rows whatever their pinyin. Other pairs
                // compare by pinyin string, and because Collections.sort is stable, rows with
                // equal pinyin keep their order.
                return lOther ? 1 : -1;
            }
            return l.getBaseIndexPinyin().compareTo(r.getBaseIndexPinyin());
        });
    }

    private void initIndexDatas() {
        mIndexDatas.clear();
        if (isNeedRealIndex) {
            if (mSourceDatas != null) {
                for (BaseIndexPinyinBean bean : mSourceDatas) {
                    String tag = bean.getBaseIndexTag();
                    // contains keeps only the first appearance of each tag, so the letters follow
                    // row order: rows B, B, D, # give B, D, #.
                    if (!mIndexDatas.contains(tag)) {
                        mIndexDatas.add(tag);
                    }
                }
            }
        } else {
            Collections.addAll(mIndexDatas, INDEX_STRING);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact width, the bar asks for twice the text size plus horizontal padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec)
                : (int) (mPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        // Only an unspecified height is computed, as one font spacing per letter with room for at
        // least one letter. A bounded or exact height takes the full size offered.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (mPaint.getFontSpacing() * Math.max(mIndexDatas.size(), 1)) + getPaddingTop() + getPaddingBottom()
                : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float getGapHeight() {
        // Example: 540 px of height with no padding and 27 letters gives 20 px per letter. Zero
        // letters give 0, which the touch handler treats as nothing to pick.
        return mIndexDatas.isEmpty() ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getGapHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            float centerY = getPaddingTop() + gap * i + gap / 2;
            // ascent is negative, so subtracting half of ascent plus descent puts the glyph's
            // middle on centerY.
            canvas.drawText(mIndexDatas.get(i), x, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(mPressedBackground);
                float gap = getGapHeight();
                if (gap > 0) {
                    // Example: with 20 px slots, a touch at y 45 gives index 2, which is "C" in
                    // the full set. A drag above or below the bar clamps to the first or last
                    // letter.
                    int index = (int) ((event.getY() - getPaddingTop()) / gap);
                    index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
                    onIndexPressed(mIndexDatas.get(index));
                }
                return true;
            // Up, cancel and any other action clear the pressed background and hide the hint.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                setBackgroundResource(android.R.color.transparent);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                return true;
        }
    }

    private void onIndexPressed(String text) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(text);
        }
        if (mLayoutManager != null && mSourceDatas != null) {
            for (int i = 0; i < mSourceDatas.size(); i++) {
                // setSourceData has sorted the rows, so the first match is the top of the section.
                // A letter with no rows only updates the hint.
                if (text.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
    }
}
