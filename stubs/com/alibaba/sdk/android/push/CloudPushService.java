/*
 * Plain stand-in for the Aliyun push SDK (not served here): there is no push server, so
 * registration always reports failure and the intent service is only remembered.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
    private Class<?> mIntentService;

    public void setLogLevel(int level) {
    }

    public void register(Context context, CommonCallback callback) {
        callback.onFailed("-1", "no push service here");
    }

    public void setPushIntentService(Class<?> service) {
        mIntentService = service;
    }

    public Class<?> getPushIntentService() {
        return mIntentService;
    }

    public String getDeviceId() {
        return "";
    }
}
