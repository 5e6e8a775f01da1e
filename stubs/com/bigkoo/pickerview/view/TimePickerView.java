/*
 * Working replacement for PickerView (not served here): a date/time picker, one NumberPicker
 * column for each field the type flags switch on (year, month, day, hour, minute, second; years
 * 1900-2100). It starts at the time it was built and keeps the last choice between shows. On
 * confirm the listener gets a Date of the chosen fields; hidden date fields keep the start
 * value, hidden time fields (and milliseconds) are 0.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener mListener;
    private final Calendar mStart = Calendar.getInstance();
    private final NumberPicker[] mWheels = new NumberPicker[6];

    public TimePickerView(Context context, boolean isDialog, String title, int textSizeSp, int dividerColor,
                          boolean[] type, OnTimeSelectListener listener) {
        super(context, isDialog, title, textSizeSp, dividerColor);
        mListener = listener;
        for (int i = 0; i < 6; i++) {
            boolean shown = type == null || (i < type.length && type[i]);
            if (!shown) continue;
            mWheels[i] = addWheel();
            mWheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
        }
        if (mWheels[0] != null) setRange(mWheels[0], START_YEAR, END_YEAR, LABELS[0]);
        if (mWheels[1] != null) setRange(mWheels[1], 1, 12, LABELS[1]);
        if (mWheels[3] != null) setRange(mWheels[3], 0, 23, LABELS[3]);
        if (mWheels[4] != null) setRange(mWheels[4], 0, 59, LABELS[4]);
        if (mWheels[5] != null) setRange(mWheels[5], 0, 59, LABELS[5]);
        int year = Math.max(START_YEAR, Math.min(END_YEAR, mStart.get(Calendar.YEAR)));
        if (mWheels[0] != null) mWheels[0].setValue(year - START_YEAR);
        if (mWheels[1] != null) mWheels[1].setValue(mStart.get(Calendar.MONTH));
        updateDays();
        if (mWheels[2] != null) mWheels[2].setValue(mStart.get(Calendar.DAY_OF_MONTH) - 1);
        for (int i = 3; i < 6; i++) {
            if (mWheels[i] != null) mWheels[i].setValue(mStart.get(FIELDS[i]));
        }
    }

    /** Wheel i shows min..max with a label; its value is the index from min. */
    private static void setRange(NumberPicker wheel, int min, int max, String label) {
        String[] texts = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            texts[v - min] = String.format(Locale.getDefault(), v < 100 ? "%02d%s" : "%d%s", v, label);
        }
        setWheelTexts(wheel, texts);
    }

    /** The days of the chosen month. */
    private void updateDays() {
        if (mWheels[2] == null) return;
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(chosenYear(), chosenMonth(), 1);
        setRange(mWheels[2], 1, month.getActualMaximum(Calendar.DAY_OF_MONTH), LABELS[2]);
    }

    private int chosenYear() {
        return mWheels[0] != null ? START_YEAR + mWheels[0].getValue() : mStart.get(Calendar.YEAR);
    }

    private int chosenMonth() {
        return mWheels[1] != null ? mWheels[1].getValue() : mStart.get(Calendar.MONTH);
    }

    /** The date the wheels show now. */
    public Calendar getChosenTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        int day = mWheels[2] != null ? mWheels[2].getValue() + 1 : mStart.get(Calendar.DAY_OF_MONTH);
        calendar.set(chosenYear(), chosenMonth(), 1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < 6; i++) {
            calendar.set(FIELDS[i], mWheels[i] != null ? mWheels[i].getValue() : 0);
        }
        return calendar;
    }

    @Override
    protected void onSubmit(View clickView) {
        if (mListener != null) mListener.onTimeSelect(getChosenTime().getTime(), clickView);
    }
}
