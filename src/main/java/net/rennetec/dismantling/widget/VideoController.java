/*
 * Shows a full-size image with a white label in the bottom-end corner that gives a length as
 * minutes and seconds. It overrides two hooks of the player controller: imageView() hands back the
 * image view, and setLenght() fills the label.
 */
package net.rennetec.dismantling.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.nicevideoplayer.NiceVideoPlayerController;

import java.util.Locale;

/**
 * 视频播放控制器: the cover frame of the video with its length (mm:ss) in the bottom-right corner.
 */
public class VideoController extends NiceVideoPlayerController {
    private final ImageView mImage;
    private final TextView mLength;

    public VideoController(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLength = new TextView(context);
        mLength.setTextColor(Color.WHITE);
        // 8 dp in pixels, e.g. 24 px at a density of 3.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mLength.setPadding(padding, padding, padding, padding);
        addView(mLength, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    @Override
    public void setLenght(long length) {
        // The length arrives in milliseconds and is cut to whole seconds: 125000 gives 125 s and
        // "02:05". Minutes have no cap, so 6000 s shows "100:00".
        long seconds = length / 1000;
        mLength.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
