/*
 * Reserves a title-height gap above each row that starts a section of a letter-indexed list,
 * paints the section title into that gap beneath the rows, and paints the first child's title over
 * the top of the list. Sections are found by comparing each row's tag with the previous row's, so
 * rows must come grouped by tag. getTag gives null for rows out of range or kept out of sections,
 * and such rows never start a section or get a pinned title. The list is read on every pass, so
 * changes show at the next layout or draw.
 */
package net.rennetec.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.rennetec.widget.IndexBar.bean.BaseIndexBean;

import java.util.List;

/**
 * Draws the section title (the row's suspension tag, e.g. "B") above the first row of each section
 * of a letter-indexed list, and keeps the current section's title pinned at the top while the list
 * scrolls. The list is the same instance the adapter shows.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private List<? extends BaseIndexBean> mDatas;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    /**
     * The title band height, 30 dp in pixels, shared by the gap, the drawn band and the push-up
     * test.
     */
    private final int mTitleHeight;
    private final int mTitleLeftPadding;
    private int mColorTitleBg = 0xFFF1F1F1;
    private int mColorTitleFont = Color.DKGRAY;

    public SuspensionDecoration(Context context, List<? extends BaseIndexBean> datas) {
        mDatas = datas;
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mTitleLeftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        mBgPaint.setColor(mColorTitleBg);
        mTextPaint.setColor(mColorTitleFont);
    }

    public SuspensionDecoration setColorTitleBg(int colorTitleBg) {
        mColorTitleBg = colorTitleBg;
        mBgPaint.setColor(colorTitleBg);
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int colorTitleFont) {
        mColorTitleFont = colorTitleFont;
        mTextPaint.setColor(colorTitleFont);
        return this;
    }

    public SuspensionDecoration setData(List<? extends BaseIndexBean> datas) {
        mDatas = datas;
        return this;
    }

    private String getTag(int position) {
        // A null list, a negative index and an index past the end all give null, so callers can
        // probe position - 1 and position + 1 freely.
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return null;
        }
        BaseIndexBean bean = mDatas.get(position);
        return bean.isShowSuspension() ? bean.getSuspensionTag() : null;
    }

    /**
     * A row opens a section when it has a tag that differs from the previous row's.
     */
    private boolean isSectionStart(int position) {
        String tag = getTag(position);
        if (tag == null) {
            return false;
        }
        // Example: tags A, A, B give section starts at rows 0 and 2 only.
        return position == 0 || !tag.equals(getTag(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Only section starts get a top inset, and onDraw paints into that space.
        outRect.set(0, isSectionStart(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (isSectionStart(position)) {
                // The title band ends where the child's top margin begins, so it fills exactly the
                // inset from getItemOffsets.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, right, bottom - mTitleHeight, getTag(position));
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        // The first child is taken as the row whose section title is pinned.
        View first = parent.getChildAt(0);
        int position = ((RecyclerView.LayoutParams) first.getLayoutParams()).getViewLayoutPosition();
        String tag = getTag(position);
        if (tag == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // the next section's title pushes the pinned one up
        String next = getTag(position + 1);
        // Example: with a 90 px band, no top padding and the first row's bottom at 40, the band is
        // drawn from -50 to 40 and slides out as the last row of its section leaves.
        if (next != null && !next.equals(tag) && first.getBottom() < top + mTitleHeight) {
            top = first.getBottom() - mTitleHeight;
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, tag);
    }

    private void drawTitle(Canvas c, int left, int right, int top, String tag) {
        c.drawRect(left, top, right, top + mTitleHeight, mBgPaint);
        mTextPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // The baseline sits half the measured glyph height below the band's middle, which roughly
        // centres the text vertically.
        c.drawText(tag, left + mTitleLeftPadding, top + mTitleHeight / 2f + mBounds.height() / 2f, mTextPaint);
    }
}
