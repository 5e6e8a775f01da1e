/*
 * Working replacement for PickerView (not served here): the confirm of an options picker, with
 * the chosen index of each level (0 for a level the picker does not have) and the view the
 * picker was shown for (null after show()).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
