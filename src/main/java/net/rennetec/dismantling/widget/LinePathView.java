/*
 * Records finger strokes as one Path and repaints the whole view as a solid background colour with
 * that path stroked on top, so the view's drawing is the signature picture. Each touch sequence
 * adds a subpath: down moves the pen, moves add smoothed curves, and up ends with a straight line.
 * clear() empties the path. One Paint strokes the entire path, so the colour and width setters
 * also restyle strokes already drawn.
 */
package net.rennetec.dismantling.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板: the finger's strokes are drawn as one path over a solid background colour, so the
 * view's own drawing (ImageUtils.view2Bitmap) is the signature picture. touched tells whether
 * anything was drawn since the last clear().
 */
public class LinePathView extends View {
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBackColor = Color.WHITE;
    private int mPaintWidth = 10;
    private int mPenColor = Color.BLACK;
    /**
     * Set by a move or up event; a lone down leaves it false, and only clear() sets it back.
     */
    private boolean mTouched = false;
    /**
     * The previous touch point, used as the control point of the next curve and updated after
     * every handled event.
     */
    private float mLastX;
    private float mLastY;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setColor(mPenColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBackColor);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a new subpath without dropping earlier ones, so a signature may
                // hold many strokes.
                mPath.moveTo(x, y);
                break;
            // Example: from a last point of (10,10), a move to (20,30) adds a curve controlled by
            // (10,10) that ends at (15,20), and the next move continues from that midpoint.
            case MotionEvent.ACTION_MOVE:
                // a quadratic curve through the midpoint keeps the stroke smooth
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                mTouched = true;
                break;
            default:
                // Other actions skip the last-point update and the redraw, and fall back to View's
                // handling.
                return super.onTouchEvent(event);
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        // Returning true for the down event is what makes the view receive the following move and
        // up events.
        return true;
    }

    /**
     * 清除签名
     */
    public void clear() {
        mPath.reset();
        mTouched = false;
        invalidate();
    }

    public void setBackColor(int backColor) {
        mBackColor = backColor;
        invalidate();
    }

    public int getPaintWidth() {
        return mPaintWidth;
    }

    public void setPaintWidth(int paintWidth) {
        mPaintWidth = paintWidth;
        mPaint.setStrokeWidth(paintWidth);
        invalidate();
    }

    public int getPenColor() {
        return mPenColor;
    }

    public void setPenColor(int penColor) {
        mPenColor = penColor;
        mPaint.setColor(penColor);
        invalidate();
    }

    public boolean getTouched() {
        return mTouched;
    }
}
