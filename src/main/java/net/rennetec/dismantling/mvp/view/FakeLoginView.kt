/*
 * Receives nullable auth info on login success and a separate no-argument onNeedSelectRole signal.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.AuthResp

interface FakeLoginView : BaseView {
    fun onLoginSuccess(authInfo: AuthResp?)

    fun onNeedSelectRole()
}
