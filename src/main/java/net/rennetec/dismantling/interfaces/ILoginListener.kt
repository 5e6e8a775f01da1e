package net.rennetec.dismantling.interfaces

import net.rennetec.dismantling.data.request.LoginReq
import net.rennetec.dismantling.data.response.LoginCompanyResp

/**
 * 登录监听接口
 *
 */
interface ILoginListener {

    /**
     * 企业微信登录
     *
     * @param data
     */
    fun onWxLogin(data: LoginCompanyResp.Data)

    /**
     * 手机登录
     *
     */
    fun onPhoneLogin(request: LoginReq)
}
