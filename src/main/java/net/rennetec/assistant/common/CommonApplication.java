/*
 * Adds analytics and push setup to the shared application start-up. Umeng analytics is set up only
 * in the main process. Alibaba cloud push registration and, from Android 8.0 on, a high-importance
 * notification channel are set up in every process the app runs in. BaseApplication.onCreate runs
 * first, so the utility libraries used here are already initialised.
 */
package net.rennetec.assistant.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import net.rennetec.base.BaseApplication;

public class CommonApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // Must stay first: the base class calls Utils.init, which the ProcessUtils and LogUtils
        // calls below depend on.
        super.onCreate();
        // Only analytics is limited to the main process; initPush below runs in every process that
        // creates this Application.
        final boolean isMain=ProcessUtils.isMainProcess();
        if(isMain){
            initAnalysis();
        }
        initPush();

    }

    /**
     * 集成友盟
     */
    private void initAnalysis() {
        // Key and channel are read from Config.
        UMConfigure.init(this, Config.UMENG_KEY, Config.UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);
    }

    /**
     * 推送服务
     */
    private void initPush() {
        PushServiceFactory.init(this);
        PushServiceFactory.getCloudPushService().setLogLevel(-1);
        // Registration completes asynchronously; both outcomes are only logged, and nothing here
        // retries a failed registration.
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("推送服务注册成功" + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtils.i("推送服务注册失败--->" + "错误码:" + errorCode + ";错误信息:" + errorMessage);
            }
        });
        // 注册渠道id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            String id = "employee_uc_mobile";
            CharSequence name = "攒碳星球推送通道";
            String description = "攒碳星球";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Notifications must name this channel id to get these settings; IMPORTANCE_HIGH lets
            // them make sound and appear as heads-up notifications.
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            // 配置通知渠道的属性
            mChannel.enableLights(true);
            // 设置通知出现时的闪光灯（如果 android 设备支持的话）
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Android reads this array as alternating off and on durations in milliseconds,
            // beginning with a delay.
            mChannel.setVibrationPattern(
                    new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // 最后在notificationmanager中创建该通知渠道
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }
}
