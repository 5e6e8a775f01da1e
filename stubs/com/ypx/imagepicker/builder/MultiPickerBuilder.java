/*
 * Working replacement for ImagePicker (not served here): the options of a pick from the
 * system's content picker. Kept in force: the max count (extra items are dropped, with a toast),
 * the MIME types and the filtered ones, the camera beside the picker, the video duration limits
 * and the single video. The rest (columns, preview, original, select mode, auto-complete, last
 * and shielded lists) belongs to a picker screen of its own and has no effect on the system's.
 */
package com.ypx.imagepicker.builder;

import android.app.Activity;

import com.ypx.imagepicker.activity.PickerHostActivity;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.IPickerPresenter;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class MultiPickerBuilder {
    private final IPickerPresenter mPresenter;
    private final PickerHostActivity.Request mRequest = PickerHostActivity.Request.pick();

    public MultiPickerBuilder(IPickerPresenter presenter) {
        mPresenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        mRequest.maxCount = maxCount;
        return this;
    }

    public MultiPickerBuilder setColumnCount(int columnCount) {
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        mRequest.mimeTypes = mimeTypes == null || mimeTypes.isEmpty()
                ? MimeType.ofAll() : EnumSet.copyOf(mimeTypes);
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(MimeType... mimeTypes) {
        mRequest.filterMimeTypes.addAll(Arrays.asList(mimeTypes));
        return this;
    }

    public MultiPickerBuilder showCamera(boolean showCamera) {
        mRequest.showCamera = showCamera;
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setVideoSinglePick(boolean single) {
        mRequest.videoSinglePick = single;
        return this;
    }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean oneType) {
        return this;
    }

    public MultiPickerBuilder setSinglePickWithAutoComplete(boolean autoComplete) {
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setSelectMode(int selectMode) {
        return this;
    }

    public MultiPickerBuilder setMaxVideoDuration(long millis) {
        mRequest.maxVideoDuration = millis;
        return this;
    }

    public MultiPickerBuilder setMinVideoDuration(long millis) {
        mRequest.minVideoDuration = millis;
        return this;
    }

    public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> lastList) {
        return this;
    }

    public MultiPickerBuilder setShieldList(ArrayList<ImageItem> shieldList) {
        return this;
    }

    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        mRequest.listener = listener;
        PickerHostActivity.start(activity, mRequest);
    }
}
