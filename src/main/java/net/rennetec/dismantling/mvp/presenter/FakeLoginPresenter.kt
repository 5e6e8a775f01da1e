/*
 * Signs in by comparing the entered phone and password with fixed values and, on a match, chaining
 * three requests: token, role info, then menu. Each request is started from the previous one's
 * success callback. Results are saved through PreferenceUtil in that order (token, user info,
 * current role id, menu). Every request shows loading on start, hides it on end and passes
 * failures to the view as a NetError. The chain stops at the first failure, or earlier when the
 * user must choose a role.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.data.response.LoginCompanyResp
import net.rennetec.dismantling.data.response.RoleResp
import net.rennetec.dismantling.mvp.view.FakeLoginView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.AuthApi
import net.rennetec.dismantling.utils.PreferenceUtil

import okhttp3.Call

class FakeLoginPresenter : BasePresenter<FakeLoginView>() {

    /** 登录 */
    fun login(tag: LifecycleOwner, phone: String, password: String) {
        // A mismatch in either value ends the login here and sends no request; the error reaches
        // the view only while isAlive holds.
        if (phone != "10000000000" || password != "PASSWORD_PLACEHOLDER") {
            if (isAlive) view!!.onCheckError("账号或密码不正确")
            return
        }

        // The token request is sent with a body whose code is an empty string.
        val body = LoginCompanyResp.Data()
        body.code = ""

        // 获取token
        AuthApi.getToken(tag, "123456789", body, object : OnHttpListener<AuthResp> {
            override fun onSucceed(data: AuthResp?) {
                // The token is stored before getRoleInfo starts, so the role request always runs
                // after the save; a null response stores a null token.
                PreferenceUtil.get().setUserToken(data?.token)
                // 获取角色列表、角色信息
                getRoleInfo(tag)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    /** 获取角色信息 */
    private fun getRoleInfo(tag: LifecycleOwner) {
        AuthApi.getRoleInfo(tag, object : OnHttpListener<AuthResp> {
            override fun onSucceed(result: AuthResp?) {
                // The user info is saved before the role is chosen, even if getMenu then stops to
                // ask for a role.
                PreferenceUtil.get().setUserInfo(result)
                // 获取菜单等
                getMenu(tag, result)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    private fun getMenu(tag: LifecycleOwner, authInfo: AuthResp?) {
        // A non-empty currentRoleId is used as is. Otherwise exactly one role supplies its id.
        // Zero roles, several roles or null data all end at onNeedSelectRole with no menu request.
        // Example: an empty currentRoleId and 2 roles asks the view to select a role.
        val data = authInfo?.data

        // 当前选择的角色
        var currentId: String? = null

        // 如果角色ID为空, 取角色列表的角色ID
        if (StringUtils.isEmpty(data?.currentRoleId)) {
            if (data?.roles?.size == 1) {
                currentId = data.roles!![0].id
            } else {
                // 角色不唯一时，请选中一个角色
                view?.onNeedSelectRole()
                return
            }
        } else {
            currentId = data?.currentRoleId
        }

        // 保存当前选中的角色
        PreferenceUtil.get().setCurrentRoleId(currentId)

        // onLoginSuccess receives the role-info response, not the menu response, and fires only
        // after the menu has been stored.
        AuthApi.getMenu(tag, object : OnHttpListener<RoleResp> {
            override fun onSucceed(result: RoleResp?) {
                PreferenceUtil.get().setMenuInfo(result)
                view?.onLoginSuccess(authInfo)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

}
