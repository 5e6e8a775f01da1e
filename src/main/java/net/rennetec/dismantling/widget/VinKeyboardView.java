package net.rennetec.dismantling.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * Keyboard for typing a VIN (R.xml.custom_key_board through KeyboardUtil). A VIN never contains
 * I, O or Q: in VIN mode KeyboardUtil ignores those keys and this view greys them out.
 * VIN mode is on unless the layout sets an attribute isVin="false".
 */
public class VinKeyboardView extends KeyboardView {

    private static final int[] NOT_IN_VIN = {'I', 'O', 'Q'};

    private final boolean mVin;
    private final Paint mMaskPaint = new Paint();

    public VinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVin = readVin(attrs);
        mMaskPaint.setColor(0x99808080);
    }

    public VinKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVin = readVin(attrs);
        mMaskPaint.setColor(0x99808080);
    }

    /**
     * True when the keyboard types a VIN, so I, O and Q must not be entered.
     */
    public boolean isVin() {
        return mVin;
    }

    private static boolean readVin(AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("isVin".equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeBooleanValue(i, true);
                }
            }
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Keyboard keyboard = getKeyboard();
        if (!mVin || keyboard == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes != null && key.codes.length > 0 && isNotInVin(key.codes[0])) {
                canvas.drawRect(left + key.x, top + key.y, left + key.x + key.width,
                        top + key.y + key.height, mMaskPaint);
            }
        }
    }

    private static boolean isNotInVin(int code) {
        for (int c : NOT_IN_VIN) {
            if (c == code) {
                return true;
            }
        }
        return false;
    }
}
