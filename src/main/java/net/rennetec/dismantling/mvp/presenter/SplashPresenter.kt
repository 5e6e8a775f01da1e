/*
 * Decides where the app goes after the splash screen: it checks for an update, waits briefly, then
 * routes to the guide, the login screen or, for a logged-in user, home. Control runs checkUpdate,
 * then checkStatus unless the update is forced, then getMenu, getRoleData and handleResult, each
 * starting only after the previous step succeeds. Routing is done by passing an activity class to
 * onGo2Next.
 */
package net.rennetec.dismantling.mvp.presenter

import android.os.SystemClock

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.data.response.RoleResp
import net.rennetec.dismantling.data.response.UpdateResp
import net.rennetec.dismantling.mvp.view.SplashView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.AuthApi
import net.rennetec.dismantling.net.api.HttpCallBack
import net.rennetec.dismantling.ui.activity.FakeLoginActivity
import net.rennetec.dismantling.ui.activity.GuideActivity
import net.rennetec.dismantling.ui.activity.HomeActivity
import net.rennetec.dismantling.utils.PreferenceUtil
import net.rennetec.dismantling.utils.RxJavaUtils

import okhttp3.Call

class SplashPresenter : BasePresenter<SplashView>() {
    fun checkUpdate(tag: LifecycleOwner) {
        AuthApi.checkUpdate(tag, object : HttpCallBack<UpdateResp>(view){
            override fun onSucceed(result: UpdateResp) {
                view?.onGetData(result.data)
                // A forced update stops the chain at onNeedUpdate; otherwise the status check
                // runs. onGetData receives the update data in both cases.
                if (result.data?.isForce!!) {
                    view?.onNeedUpdate(result.data)
                } else {
                    checkStatus(tag)
                }
            }
        })
    }

    private fun checkStatus(lifecycleOwner: LifecycleOwner) {
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<Any>() {
            override fun onDoTask(): Any {
                // The 2000 ms sleep runs before the task completes, so no routing decision is made
                // until at least two seconds have passed.
                SystemClock.sleep(2000)
                return Any()
            }

            override fun onTaskCompleted(any: Any) {
                // A user counts as signed out if the stored token is empty or the login flag is
                // false. Such a user goes to the guide on first install and to the login screen
                // otherwise.
                if (StringUtils.isEmpty(PreferenceUtil.get().userToken) || !PreferenceUtil.get().isLogin) {
                    view?.onGo2Next(if (PreferenceUtil.get().firstInstall) GuideActivity::class.java else FakeLoginActivity::class.java)
                } else {
                    // Reading the stored menu merges its buttons into the common ones. For a
                    // logged-in user, the menu and roles are then fetched again before going
                    // home, whether or not a menu is already stored.
                    PreferenceUtil.get().menuInfo
                    getMenu(lifecycleOwner)
                }
            }
        })
    }


    fun getMenu(tag: LifecycleOwner) {
        AuthApi.getMenu(tag, object : OnHttpListener<RoleResp> {
            override fun onSucceed(result: RoleResp?) {
                // The menu response is not stored here. It is carried into getRoleData and saved
                // only after the roles request also succeeds.
                getRoleData(tag, result)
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

    /**
     * Unlike getMenu, this listener does not override onStart or onEnd, so this request does not
     * show or dismiss loading itself.
     */
    private fun getRoleData(tag: LifecycleOwner, result: RoleResp?) {
        AuthApi.getLoggedMenu(
            tag, object : OnHttpListener<AuthResp> {
                override fun onSucceed(authResult: AuthResp) {
                    handleResult(result, authResult)
                }

                override fun onFail(e: Exception) {
                    view?.onNetError(NetError(e))
                }
            }
        )
    }

    private fun handleResult(result: RoleResp?, authResult: AuthResp?) {
        //在子线程中保存菜单和角色信息，完成后在主线程跳转首页
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<Boolean>() {

            override fun onDoTask(): Boolean? {
                PreferenceUtil.get().menuInfo = result
                // Roles from the second response replace those in the stored user info, which is
                // then written back. If no user info is stored, nothing is merged and null is
                // written.
                val login = PreferenceUtil.get().userInfo
                                if (login != null) {
                    login.data?.roles = authResult?.data?.roles!!
                }
                PreferenceUtil.get().userInfo = login
                return true
            }

            override fun onTaskCompleted(aBoolean: Boolean) {
                view?.onGo2Next(HomeActivity::class.java)
            }
        })
    }
}
