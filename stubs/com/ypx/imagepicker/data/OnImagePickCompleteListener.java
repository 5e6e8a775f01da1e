/*
 * Working replacement for ImagePicker (not served here): the items of a finished pick or
 * capture, on the main thread. A cancelled pick does not call it.
 */
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
