/*
 * Plain stand-in for NiceVideoPlayer (not served here): a frame that shows its controller and
 * keeps the address it was given; it plays nothing.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    private NiceVideoPlayerController mController;
    private String mUrl;
    private int mPlayerType;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(NiceVideoPlayerController controller) {
        removeView(mController);
        mController = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
    }

    public String getUrl() {
        return mUrl;
    }

    public void release() {
        mUrl = null;
    }
}
