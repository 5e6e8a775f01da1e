/*
 * Sets up the application process. On creation it registers event-bus receivers, initialises the
 * MP3 recorder and the push intent service, and clears cached preferences in the main process
 * only. initNet builds an OkHttp client with 90-second read and write timeouts and installs it in
 * EasyConfig together with the server, the handler, zero retries and an interceptor that adds
 * headers to each request.
 */
package net.rennetec.dismantling

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.blankj.utilcode.util.ProcessUtils
import com.czt.mp3recorder.Mp3RecorderUtil
import com.hjq.http.EasyConfig
import com.hjq.http.config.IRequestInterceptor
import com.hjq.http.model.HttpHeaders
import com.hjq.http.model.HttpParams
import com.hjq.http.request.HttpRequest
import net.rennetec.assistant.common.CommonApplication
import net.rennetec.base.BaseApplication
import net.rennetec.dismantling.event.BusRegistry
import net.rennetec.dismantling.net.RequestHandler
import net.rennetec.dismantling.net.RequestServer
import net.rennetec.dismantling.push.PushService
import net.rennetec.dismantling.utils.PreferenceUtil
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class App : CommonApplication() {
    companion object {
        /**
         * Returns the shared instance held by CommonApplication, typed as BaseApplication, so code
         * that has no Context can still reach the application.
         */
        val context: BaseApplication
            get() = CommonApplication.getInstance()
    }

    override fun onCreate() {
        super.onCreate()
        // The event bus receivers that a build plugin would register on Gradle.
        BusRegistry.register()

        Mp3RecorderUtil.init(this, BuildConfig.DEBUG)
        PushServiceFactory.getCloudPushService().setPushIntentService(PushService::class.java)

        // Any process other than the main one skips this step, so it leaves the cached preferences
        // alone.
        if (ProcessUtils.isMainProcess()) {
            clearCache()
        }
    }

    private fun clearCache() {
        PreferenceUtil.get().clearCacheSP()
    }

    override fun initNet() {
        val builder = OkHttpClient.Builder()
        builder.readTimeout(90, TimeUnit.SECONDS)
        builder.writeTimeout(90, TimeUnit.SECONDS)

        EasyConfig.with(builder.build())
            .setLogEnabled(BuildConfig.DEBUG)
            .setServer(RequestServer())
            .setHandler(RequestHandler(this))
            .setRetryCount(0)
            .into()

        EasyConfig.getInstance().setInterceptor(object : IRequestInterceptor {
            // Runs for every request. The token is read from preferences each time, so a token
            // saved later is used without rebuilding the config.
            override fun interceptArguments(httpRequest: HttpRequest<*>?, params: HttpParams?, headers: HttpHeaders?) {
                headers?.put("user-agent", "PrototypeAndroid")
                headers?.put("Content-Type", "application/json")
                headers?.put("token", PreferenceUtil.get().userToken)
            }
        })
    }
}
