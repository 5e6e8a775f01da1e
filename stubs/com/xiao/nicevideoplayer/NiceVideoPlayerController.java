/*
 * Plain stand-in for NiceVideoPlayer (not served here): the base of a player's controller view,
 * which the player shows over its (absent) video surface.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class NiceVideoPlayerController extends FrameLayout {
    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    /** The cover image shown before playback. */
    public abstract ImageView imageView();

    /** The video length in milliseconds (the library's spelling). */
    public abstract void setLenght(long length);
}
