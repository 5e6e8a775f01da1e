/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import okhttp3.Call;

/** Ties one call to a lifecycle: ON_DESTROY cancels it, and no callback runs after that. */
final class CallLifecycle implements LifecycleEventObserver {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mOwner;
    private volatile Call mCall;
    private volatile boolean mDestroyed;

    CallLifecycle(LifecycleOwner owner) {
        mOwner = owner;
    }

    /** Registers the observer (on the main thread). */
    void bind() {
        runOnMain(() -> {
            if (mOwner == null) {
                return;
            }
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                destroy();
            } else if (!mDestroyed) {
                mOwner.getLifecycle().addObserver(this);
            }
        });
    }

    void setCall(Call call) {
        mCall = call;
        if (mDestroyed) {
            call.cancel();
        }
    }

    boolean isAlive() {
        return !mDestroyed && (mOwner == null
                || mOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED);
    }

    /** Runs the action on the main thread, unless the lifecycle has ended by then. */
    void post(Runnable action) {
        MAIN.post(() -> {
            if (isAlive()) {
                action.run();
            }
        });
    }

    /** Runs the action on the main thread (whatever the lifecycle), then stops observing. */
    void finish(Runnable action) {
        MAIN.post(() -> {
            try {
                action.run();
            } finally {
                if (mOwner != null) {
                    mOwner.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            destroy();
            source.getLifecycle().removeObserver(this);
        }
    }

    private void destroy() {
        mDestroyed = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
