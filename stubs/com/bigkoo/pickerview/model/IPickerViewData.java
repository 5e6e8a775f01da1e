/*
 * Working replacement for PickerView (not served here): the text an options picker shows for an
 * item.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
