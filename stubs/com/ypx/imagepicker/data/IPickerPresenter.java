/*
 * Working replacement for ImagePicker (not served here): what the app supplies to a pick, the
 * loading of an item's image into a view (size: the wanted edge in px, 0 for the view's own;
 * isThumbnail: a small preview rather than the full image). The system picker used here shows
 * its own thumbnails, so a pick does not call it.
 */
package com.ypx.imagepicker.data;

import android.view.View;

import com.ypx.imagepicker.bean.ImageItem;

public interface IPickerPresenter {
    void displayImage(View view, ImageItem item, int size, boolean isThumbnail);
}
