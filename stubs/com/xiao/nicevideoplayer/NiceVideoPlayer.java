/*
 * Plain stand-in for NiceVideoPlayer (not served here): a video view with no decoder behind it.
 * It keeps the url it is set up with and shows its controller (cover image and length); nothing
 * is played.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    private NiceVideoPlayerController mController;
    private String mUrl;
    private Map<String, String> mHeaders;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setController(NiceVideoPlayerController controller) {
        if (mController != null) removeView(mController);
        mController = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerType(int playerType) {
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
    }

    void release() {
        mUrl = null;
        mHeaders = null;
    }
}
