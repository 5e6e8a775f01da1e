/*
 * Loads picker items into image views with Glide and shows a placeholder drawable until each load
 * finishes.
 */
package net.rennetec.dismantling.widget;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.IPickerPresenter;

import net.rennetec.dismantling.R;

/**
 * 图片选择器的显示配置:用 Glide 加载图片和视频首帧
 * isHasVideo: 本次选择是否包含视频(视频项由 Glide 取首帧显示)
 */
public class WeChatPresenter implements IPickerPresenter {

    private final boolean isHasVideo;

    public WeChatPresenter(boolean isHasVideo) {
        this.isHasVideo = isHasVideo;
    }

    @Override
    public void displayImage(View view, ImageItem item, int size, boolean isThumbnail) {
        if (!(view instanceof ImageView)) {
            return;
        }
        // The item's Uri wins when it has one; otherwise its file path is loaded.
        Object source = item.getUri() != null ? item.getUri() : item.path;
        RequestOptions options = new RequestOptions().placeholder(R.drawable.place_holder);
        // Thumbnails with a positive size are decoded at size by size pixels; other loads keep
        // Glide's default sizing.
        if (isThumbnail && size > 0) {
            options = options.override(size);
        }
        Glide.with(view.getContext()).load(source).apply(options).into((ImageView) view);
    }
}
