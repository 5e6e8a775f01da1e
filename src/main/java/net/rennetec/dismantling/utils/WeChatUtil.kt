/*
 * Singleton wrapper around the WeWork SDK's auth login. get() returns the shared instance, and
 * login() builds a fresh IWWAPI from the context, registers the request's sch scheme, sends the
 * request and reports the reply to the listener. detach() needs a prior login(), since mApi is
 * lateinit and only set there.
 */
package net.rennetec.dismantling.utils

import android.content.Context

import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.IWWAPIEventHandler
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.BaseMessage
import com.tencent.wework.api.model.WWAuthMessage

import net.rennetec.dismantling.interfaces.IWeChatLoginListener

class WeChatUtil private constructor() {
    private lateinit var mApi: IWWAPI

    private fun init(context: Context, schema: String) {
        mApi = WWAPIFactory.createWWAPI(context)
        mApi.registerApp(schema)
    }

    fun login(context: Context, request: WWAuthMessage.Req, listener: IWeChatLoginListener?) {
        // Runs on every call, so each login replaces mApi with a new API object.
        init(context, request.sch)
        mApi.sendMessage(request, object : IWWAPIEventHandler {
            override fun handleResp(resp: BaseMessage?) {
                // Replies of any other type are ignored and no callback fires; the listener must
                // be non-null, or the !! throws when a reply arrives.
                if (resp is WWAuthMessage.Resp) {
                    val loginResp = resp
                    // 0: 成功, -1: 取消, 1: 失败
                    when (loginResp.errCode) {
                        0 -> listener!!.onSuccess(
                                "登陆成功",
                                loginResp
                        )
                        -1 -> listener!!.onError("登陆取消")
                        1 -> listener!!.onError("登陆失败")
                        else -> listener!!.onError("未知错误")
                    }
                }
            }
        })
    }

    fun detach() {
        mApi.detach()
    }

    companion object {
        private var instance: WeChatUtil? = null
        private fun setInstance(instance: WeChatUtil?) {
            Companion.instance = instance
        }

        private fun getInstance(): WeChatUtil? {
            if (instance == null) {
                instance = WeChatUtil()
            }
            return instance
        }

        /**
         * The lock covers getInstance, so concurrent first calls create only one instance.
         */
        @Synchronized
        fun get(): WeChatUtil = getInstance()!!
    }
}
