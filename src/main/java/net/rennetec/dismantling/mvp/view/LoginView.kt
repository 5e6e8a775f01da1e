/*
 * Same shape as FakeLoginView: a nullable AuthResp on login success, plus onNeedSelectRole.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.AuthResp

interface LoginView : BaseView {
    fun onLoginSuccess(msg: AuthResp?)

    fun onNeedSelectRole()
}
