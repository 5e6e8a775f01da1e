/*
 * Working replacement for ImagePicker (not served here): picks through the system's own screens.
 * withMulti(...).pick(...) opens the system's content picker (ACTION_GET_CONTENT with the MIME
 * types; the camera offered beside it when showCamera), takePhoto opens the camera
 * (ACTION_IMAGE_CAPTURE). Both run from PickerHostActivity, a transparent activity the app
 * declares in its manifest, which copies what comes back into the app's cache dir and reports
 * ImageItems to the listener. takePhotoAndCrop takes the photo and returns it uncropped: there is
 * no crop screen here.
 */
package com.ypx.imagepicker;

import android.app.Activity;

import com.ypx.imagepicker.activity.PickerHostActivity;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.data.IPickerPresenter;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

public class ImagePicker {
    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }

    /**
     * Takes one photo; imageName names the file (empty: a time stamp), isCopyInDCIM also puts a
     * copy in the gallery.
     */
    public static void takePhoto(Activity activity, String imageName, boolean isCopyInDCIM,
                                 OnImagePickCompleteListener listener) {
        PickerHostActivity.Request request = PickerHostActivity.Request.camera(imageName, isCopyInDCIM, listener);
        PickerHostActivity.start(activity, request);
    }

    /** Takes one photo and returns it as taken (not cropped). */
    public static void takePhotoAndCrop(Activity activity, IPickerPresenter presenter, CropConfig config,
                                        OnImagePickCompleteListener listener) {
        takePhoto(activity, null, false, listener);
    }
}
