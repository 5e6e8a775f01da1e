/*
 * Handles role switching: getRoleInfo stores the returned user info in PreferenceUtil, and getMenu
 * switches to roleId and stores the resulting menu and token. Each success callback writes
 * preferences before notifying the view, so the view reads the new values when it reacts. Both
 * requests show loading on start and dismiss it on end.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.data.response.RoleResp
import net.rennetec.dismantling.mvp.view.ChangeRoleView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.AuthApi
import net.rennetec.dismantling.utils.PreferenceUtil
import okhttp3.Call

class ChangeRolePresenter : BasePresenter<ChangeRoleView>() {

    fun getRoleInfo(tag: LifecycleOwner){
        AuthApi.getRoleInfo(tag, object : OnHttpListener<AuthResp>{
            override fun onSucceed(result: AuthResp?) {
                PreferenceUtil.get().setUserInfo(result)

                view?.onGetRoleSuccess()
            }

            override fun onFail(e: Exception) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call) {
                view?.showLoading()
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }

        })
    }

    fun getMenu(tag: LifecycleOwner, roleId: String?){
        AuthApi.changeRole(tag, roleId, object : OnHttpListener<RoleResp>{
            override fun onSucceed(result: RoleResp?) {
                // Order matters: menu info is replaced and the common button list is reset to
                // empty. Then the stored user info gets the new token and roleId, and only after
                // that is the view told which role became active.
                PreferenceUtil.get().setMenuInfo(result)
                PreferenceUtil.get().setCommonBtnList(arrayListOf())
                PreferenceUtil.get().updateUserInfo(result?.token, roleId)

                view?.onGetMenuSuccess(roleId)
            }

            override fun onFail(e: Exception) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call) {
                view?.showLoading()
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }

        })
    }
}
