/*
 * Receives push callbacks. A delivered notification is only logged, while opening it or clicking
 * one that has no action both pass the raw extraMap string to PushHandler.handlePush; removal does
 * nothing.
 */
package net.rennetec.dismantling.push

import android.content.Context
import com.alibaba.sdk.android.push.AliyunMessageIntentService
import com.blankj.utilcode.util.LogUtils

/**
 * 推送消息接收服务(App 中注册为阿里云推送的 IntentService)
 * 点击通知时按通知携带的 extraMap 打开对应页面
 */
class PushService : AliyunMessageIntentService() {

    /**
     * Here extraMap arrives as a map and is only logged.
     */
    override fun onNotification(context: Context, title: String?, summary: String?, extraMap: MutableMap<String, String>?) {
        LogUtils.i("收到通知--->$title $summary $extraMap")
    }

    override fun onNotificationOpened(context: Context, title: String?, summary: String?, extraMap: String?) {
        PushHandler.handlePush(context, extraMap)
    }

    override fun onNotificationClickedWithNoAction(context: Context, title: String?, summary: String?, extraMap: String?) {
        PushHandler.handlePush(context, extraMap)
    }

    override fun onNotificationRemoved(context: Context, messageId: String?) {
    }
}
