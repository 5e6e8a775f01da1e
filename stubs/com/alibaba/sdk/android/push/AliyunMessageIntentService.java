/*
 * Plain stand-in for the Aliyun push SDK (not served here): the base of the app's push intent
 * service. No push channel delivers anything here; an intent started on the service with
 * ACTION_NOTIFICATION_OPENED (or ACTION_NOTIFICATION_RECEIVED) and the extras title, summary and
 * extraMap (a JSON string) is handed to onNotificationOpened (onNotification), the way the SDK
 * reports a notification.
 */
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AliyunMessageIntentService extends IntentService {
    public static final String ACTION_NOTIFICATION_RECEIVED = "com.alibaba.push2.action.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_MAP = "extraMap";
    public static final String EXTRA_MESSAGE_ID = "messageId";

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String extraMap = intent.getStringExtra(EXTRA_MAP);
        switch (intent.getAction()) {
            case ACTION_NOTIFICATION_RECEIVED:
                Map<String, String> map = new HashMap<>();
                if (extraMap != null) {
                    Map<String, String> parsed = GsonUtils.fromJson(extraMap, GsonUtils.getMapType(String.class, String.class));
                    if (parsed != null) map.putAll(parsed);
                }
                onNotification(this, title, summary, map);
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(this, title, summary, extraMap);
                break;
            case ACTION_NOTIFICATION_REMOVED:
                onNotificationRemoved(this, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
