package net.rennetec.dismantling.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.nicevideoplayer.NiceVideoPlayerController;

import java.util.Locale;

/**
 * Controller over the video player of PhotoDialog: the cover frame (imageView, filled by the
 * caller) and the length of the video in the bottom corner.
 */
public class VideoController extends NiceVideoPlayerController {
    private final ImageView mImageView;
    private final TextView mLengthTxt;

    public VideoController(Context context) {
        super(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLengthTxt = new TextView(context);
        mLengthTxt.setTextColor(Color.WHITE);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mLengthTxt.setPadding(padding, padding, padding, padding);
        addView(mLengthTxt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM));
    }

    /**
     * The length in milliseconds, shown as minutes and seconds: 75000 gives "01:15".
     */
    public void setLenght(long length) {
        long seconds = length / 1000;
        mLengthTxt.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public ImageView imageView() {
        return mImageView;
    }
}
