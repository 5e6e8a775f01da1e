/*
 * Receives a login outcome: onSuccess gets a message and the nullable WWAuthMessage response,
 * onError the error text.
 */
package net.rennetec.dismantling.interfaces

import com.tencent.wework.api.model.WWAuthMessage

interface IWeChatLoginListener {

    /**
     * 微信账号登录成功
     *
     */
    fun onSuccess(msg: String?, loginRes: WWAuthMessage.Resp?)

    /**
     * 获取数据失败
     *
     * @param errMsg
     */
    fun onError(errMsg: String?)
}
