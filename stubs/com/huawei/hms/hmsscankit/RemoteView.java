/*
 * Plain stand-in for Huawei ScanKit (not served here): a scanner view with no camera behind it.
 * It reports no code until one is handed in with RemoteView.handIn(code), which gives the code to
 * the newest view that is resumed and not paused (pauseContinuouslyScan), as the camera would.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;

public class RemoteView extends FrameLayout {
    private static final List<RemoteView> sLive = new ArrayList<>();

    private OnResultCallback mCallback;
    private boolean mResumed;
    private boolean mPaused;

    private RemoteView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Hands a decoded code to the newest scanning view. Returns false when no view is scanning.
     */
    public static boolean handIn(String code) {
        for (int i = sLive.size() - 1; i >= 0; i--) {
            RemoteView view = sLive.get(i);
            if (view.mResumed && !view.mPaused && view.mCallback != null) {
                view.mCallback.onResult(new HmsScan[]{new HmsScan(code)});
                return true;
            }
        }
        return false;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        mCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        sLive.add(this);
    }

    public void onStart() {
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        mResumed = false;
        sLive.remove(this);
    }

    public void pauseContinuouslyScan() {
        mPaused = true;
    }

    public void resumeContinuouslyScan() {
        mPaused = false;
    }

    public static class Builder {
        private Activity mActivity;

        public Builder setContext(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setFormat(int format) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(mActivity);
        }
    }
}
