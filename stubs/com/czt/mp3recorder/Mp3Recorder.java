/*
 * Plain stand-in for Mp3Recorder (not served here): a microphone that records silence. start()
 * and stop() report to the callback like the real recorder (with the elapsed time as the
 * duration), the output file is left as the caller created it, and the maximum duration stops
 * the recording.
 */
package com.czt.mp3recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class Mp3Recorder {
    public static final int ACTION_RESET = 1;
    public static final int ACTION_STOP_AND_NEXT = 2;
    public static final int ACTION_STOP_ONLY = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mMaxDurationReached = new Runnable() {
        @Override
        public void run() {
            if (mCallback != null) mCallback.onMaxDurationReached();
            stop(ACTION_STOP_ONLY);
        }
    };
    private Callback mCallback;
    private int mMaxDuration;
    private String mOutputFile;
    private long mStartTime;
    private boolean mRecording;

    public Mp3Recorder setMaxDuration(int seconds) {
        mMaxDuration = seconds;
        return this;
    }

    public Mp3Recorder setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public Mp3Recorder setOutputFile(String path) {
        mOutputFile = path;
        return this;
    }

    public void start() {
        if (mRecording) return;
        mRecording = true;
        mStartTime = SystemClock.elapsedRealtime();
        if (mMaxDuration > 0) mHandler.postDelayed(mMaxDurationReached, mMaxDuration * 1000L);
        if (mCallback != null) mCallback.onStart();
    }

    public void stop(int action) {
        if (!mRecording) return;
        mRecording = false;
        mHandler.removeCallbacks(mMaxDurationReached);
        if (mCallback != null) {
            mCallback.onRecording(SystemClock.elapsedRealtime() - mStartTime, 0);
            if (action == ACTION_RESET) {
                mCallback.onReset();
            } else {
                mCallback.onStop(action);
            }
        }
    }

    public interface Callback {
        void onStart();

        void onPause();

        void onResume();

        void onStop(int action);

        void onReset();

        /** duration in milliseconds, volume in decibels */
        void onRecording(double duration, double volume);

        void onMaxDurationReached();
    }
}
