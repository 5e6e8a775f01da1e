/*
 * Extends BaseView with callbacks for nullable UpdateResp.Data and onGo2Next, whose argument must
 * be a Class of a BaseActivity subtype.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.base.BaseActivity
import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.UpdateResp

interface SplashView : BaseView {
    fun onNeedUpdate(updateInfo: UpdateResp.Data?)
    fun onGo2Next(java: Class<out BaseActivity>)
    fun onGetData(data: UpdateResp.Data?)
}
