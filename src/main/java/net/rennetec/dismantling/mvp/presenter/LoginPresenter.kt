/*
 * Signs a user in through the WeChat Work app or by SMS, then runs a fixed chain of requests:
 * token, then role info, then menu. Each step stores its result in PreferenceUtil before it starts
 * the next one. Every step shows loading on start, hides it on end and sends failures to the
 * LoginView as a NetError. The chain ends in onLoginSuccess, or in onNeedSelectRole when no single
 * role can be chosen.
 */
package net.rennetec.dismantling.mvp.presenter

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.http.listener.OnHttpListener
import com.tencent.wework.api.model.WWAuthMessage

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.request.LoginReq
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.data.response.LoginCompanyResp
import net.rennetec.dismantling.data.response.RoleResp
import net.rennetec.dismantling.interfaces.IWeChatLoginListener
import net.rennetec.dismantling.mvp.view.LoginView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.AuthApi
import net.rennetec.dismantling.utils.PreferenceUtil
import net.rennetec.dismantling.utils.WeChatUtil

import okhttp3.Call

class LoginPresenter : BasePresenter<LoginView>() {


    /**
     * The context must also be a LifecycleOwner, because the token and role requests cast it. Any
     * other context throws a ClassCastException once the WeChat login succeeds.
     */
    fun wxLogin(context: Context, data: LoginCompanyResp.Data) {
        val config = data.config
        // A missing config or an empty schema stops the login here with a toast asking the user to
        // contact an administrator, before the WeChat app is ever opened.
        if (StringUtils.isEmpty(config?.schema)) {
            ToastUtils.showLong("登录企业数据异常,请联系管理员")
            return
        }
        WeChatUtil.get().login(context, data.getLoginRequest(), object : IWeChatLoginListener {
            // The auth code from the WeChat response may be null. It is exchanged, together with
            // the company data, for a server token.
            override fun onSuccess(msg: String?, loginRes: WWAuthMessage.Resp?) {
                //登录服务器
                AuthApi.getToken(
                    context as LifecycleOwner,
                    loginRes?.code,
                    data,
                    object : OnHttpListener<AuthResp> {
                        override fun onSucceed(result: AuthResp?) {
                            // The token is stored before the role request is started.
                            PreferenceUtil.get().userToken = result?.token
                            getRoleInfo(context as LifecycleOwner)
                        }

                        override fun onFail(e: Exception?) {
                            getView()?.onNetError(NetError(e))
                        }

                        override fun onStart(call: Call?) {
                            getView()?.showLoading()
                        }

                        override fun onEnd(call: Call?) {
                            getView()?.dismissLoading()
                        }

                    })

            }

            // A WeChat-side failure goes to onCheckError with its message instead of onNetError,
            // and no server request is made.
            override fun onError(errMsg: String?) {
                getView()?.onCheckError(errMsg)
            }
        })
    }

    /**
     * Runs the same chain as the WeChat path, but starts from an SMS login request. The same tag
     * is reused for every later request.
     */
    fun phoneLogin(tag: LifecycleOwner, request: LoginReq) {
        //短信登录
        AuthApi.getTokenPhone(tag, request, object : OnHttpListener<AuthResp> {
            override fun onSucceed(result: AuthResp?) {
                PreferenceUtil.get().userToken = result?.token
                getRoleInfo(tag)
            }

            override fun onFail(e: Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }

        })
    }

    /**
     * Second step of both login paths: fetches the user and role data, stores the whole response
     * as userInfo and passes it on to getMenu.
     */
    internal fun getRoleInfo(tag: LifecycleOwner) {
        //用户信息
        AuthApi.getRoleInfo(tag, object : OnHttpListener<AuthResp> {

            override fun onSucceed(result: AuthResp?) {
                PreferenceUtil.get().userInfo = result
                getMenu(tag, result)
            }

            override fun onFail(e: java.lang.Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }
        })
    }

    /**
     * 登录完成
     */
    private fun getMenu(
        tag: LifecycleOwner,
        authInfo: AuthResp?
    ) {
        // A non-empty currentRoleId is used as is. Otherwise exactly one role is picked
        // automatically. Zero, several or null roles ask the view to choose, and the role choice
        // fetches the menu.
        var roleId: String?
        val data = authInfo?.data
        // Example: if currentRoleId is null and roles holds one entry with id "5", the role "5" is
        // picked. If currentRoleId is "3", "3" is used whatever roles holds.
        if (StringUtils.isEmpty(authInfo?.data?.currentRoleId)) {
            if (data?.roles?.size != 1) {
                getView()?.onNeedSelectRole()
                return
            } else {
                roleId = data.roles!![0].id
            }
        } else {
            roleId = authInfo?.data?.currentRoleId
        }
        // The chosen role id is saved before the menu request is sent. The menu result is stored
        // before the view is told of the success.
        PreferenceUtil.get().currentRoleId = roleId
        AuthApi.getMenu(tag, object : OnHttpListener<RoleResp> {
            override fun onSucceed(result: RoleResp?) {
                PreferenceUtil.get().menuInfo = result
                getView()?.onLoginSuccess(authInfo)
            }

            override fun onFail(e: Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }
        })
    }
}
