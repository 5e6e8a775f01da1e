/*
 * Working replacement for PickerView (not served here): a picker of one to three linked levels
 * (options2.get(i) holds the children of options1's item i, options3.get(i).get(j) those of
 * options2's item j). Each level is a NumberPicker column showing IPickerViewData's text, or
 * else the item's toString(). Changing a level resets the levels under it; on confirm the
 * listener gets the three indexes (0 for a missing level).
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener mListener;
    private final NumberPicker mWheel1;
    private final NumberPicker mWheel2;
    private final NumberPicker mWheel3;
    private List<? extends T> mOptions1;
    private List<? extends List<? extends T>> mOptions2;
    private List<? extends List<? extends List<? extends T>>> mOptions3;

    public OptionsPickerView(Context context, boolean isDialog, String title, int textSizeSp, int dividerColor,
                             OnOptionsSelectListener listener) {
        super(context, isDialog, title, textSizeSp, dividerColor);
        mListener = listener;
        mWheel1 = addWheel();
        mWheel2 = addWheel();
        mWheel3 = addWheel();
        mWheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mWheel2.setValue(0);
            mWheel3.setValue(0);
            refreshLevel2();
        });
        mWheel2.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mWheel3.setValue(0);
            refreshLevel3();
        });
        setPicker(null, null, null);
    }

    /** The items of each level; options2 and options3 may be null for fewer levels. */
    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2,
                          List<? extends List<? extends List<? extends T>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        setWheelTexts(mWheel1, texts(options1));
        mWheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        mWheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        refreshLevel2();
    }

    private void refreshLevel2() {
        setWheelTexts(mWheel2, texts(child(mOptions2, mWheel1.getValue())));
        refreshLevel3();
    }

    private void refreshLevel3() {
        setWheelTexts(mWheel3, texts(child(child(mOptions3, mWheel1.getValue()), mWheel2.getValue())));
    }

    private static <E> E child(List<? extends E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    private static String[] texts(List<?> items) {
        if (items == null) return new String[0];
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    @Override
    protected void onSubmit(View clickView) {
        if (mListener == null) return;
        mListener.onOptionsSelect(mWheel1.getValue(),
                mOptions2 == null ? 0 : mWheel2.getValue(),
                mOptions3 == null ? 0 : mWheel3.getValue(), clickView);
    }
}
