package net.rennetec.dismantling.net.api

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseGetRequest
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.LoginCompanyResp
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.net.HttpUtil

object AuthApi {

    /** 企业微信登录,用授权码换取token */
    fun getToken(
        tag: LifecycleOwner,
        code: String?,
        data: LoginCompanyResp.Data,
        listener: OnHttpListener<*>
    ) {
        // The tenant code follows the "@" that GET_TOKEN ends with; the WeWork auth code goes out
        // as a query parameter and is dropped when null.
        class Request : BaseGetRequest(HttpUrl.GET_TOKEN) {
            var code: String? = null
        }

        val request = Request()
        request.urlAdditional = data.code ?: ""
        request.code = code
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 手机号验证码登录 */
    fun getTokenPhone(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取当前用户信息(角色列表、当前角色) */
    fun getRoleInfo(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_ROLE) {}
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取当前角色的菜单和按钮权限 */
    fun getMenu(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        // No parameters: the server reads the role from the token sent in the header.
        val request = object : BaseGetRequest(HttpUrl.GET_MENU) {}
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取已登录用户的角色信息 */
    fun getLoggedMenu(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_LOGGED_MENU) {}
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 切换角色,返回新的token和菜单 */
    fun changeRole(
        tag: LifecycleOwner,
        roleId: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.CHANGE_ROLE) {}
        request.urlAdditional = roleId!!
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 检查更新 */
    fun checkUpdate(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.UPDATE) {}
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 退出登录 */
    fun logout(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.LOGOUT) {}
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取可登录的企业列表 */
    fun getLoginCompany(
        tag: LifecycleOwner,
        mobile: String,
        listener: OnHttpListener<*>
    ) {
        // The mobile number follows the trailing "/"; on the WeWork path it is "".
        val request = object : BaseGetRequest(HttpUrl.GET_LOGIN_COMPANY) {}
        request.urlAdditional = mobile
        HttpUtil.getRequest(tag, request, listener)
    }
}
