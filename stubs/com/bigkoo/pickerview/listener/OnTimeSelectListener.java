/*
 * Working replacement for PickerView (not served here): the confirm of a time picker, with the
 * chosen date and the view the picker was shown for (null after show()).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
