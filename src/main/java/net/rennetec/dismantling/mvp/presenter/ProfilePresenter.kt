/*
 * Drives the profile screen's cache, update and logout actions. The cache size is read and cleared
 * in RxJavaUtils tasks, and every clear is followed by a fresh size read. Update checking goes
 * through HttpCallBack and then waits in another task before telling the view whether the update
 * is forced. Logout forwards success, errors and loading state to the view.
 */
package net.rennetec.dismantling.mvp.presenter

import android.content.Context
import android.os.SystemClock

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.response.UpdateResp
import net.rennetec.dismantling.mvp.view.ProfileView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.AuthApi
import net.rennetec.dismantling.net.api.HttpCallBack
import net.rennetec.dismantling.utils.RxJavaUtils

import okhttp3.Call

class ProfilePresenter : BasePresenter<ProfileView>() {
    /**
     * 获取缓存信息
     */
    fun getCacheInfo() {
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<String>() {
            override fun onDoTask(): String {
                // Returns the size of the app's cache directory as the text FileUtils.getSize
                // produces.
                return FileUtils.getSize(Utils.getApp().cacheDir)
            }

            override fun onTaskCompleted(s: String?) {
                view?.onGetCacheInfo(s)
            }
        })
    }

    /**
     * 清除缓存
     */
    fun clearCache(context: Context?) {
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<Boolean>() {
            override fun onDoTask(): Boolean {
                // The 1.5-second pause comes before any clearing. An interruption during the pause
                // returns false and skips both clears, and other exceptions are not caught here.
                return try {
                    Thread.sleep(1500)
                    // Glide's disk cache is cleared first and then the internal cache, and true is
                    // returned once both calls finish.
                    Glide.get(context!!).clearDiskCache()
                    CleanUtils.cleanInternalCache()
                    true
                } catch (e: InterruptedException) {
                    false
                }
            }

            override fun onTaskCompleted(aBoolean: Boolean?) {
                view?.onClearCache(if (aBoolean!!) "清除缓存成功" else "清除缓存失败")
                // The size is read again after the message, so the displayed figure reflects the
                // clear.
                getCacheInfo()
            }
        })
    }

    /**
     * 检查升级
     */
    fun checkUpdate(tag: LifecycleOwner) {
        // onFail is not overridden here, so failure handling comes from HttpCallBack, which is
        // built with the view.
        AuthApi.checkUpdate(tag, object : HttpCallBack<UpdateResp>(view) {
            override fun onSucceed(result: UpdateResp) {
                handleResult(result)
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    /**
     * 更新逻辑处理
     */
    private fun handleResult(result: UpdateResp?) {
        RxJavaUtils.doTask(object : RxJavaUtils.RxJavaClass<Boolean?>() {
            override fun onDoTask(): Boolean? {
                // Waits 1.5 seconds, then reads isForce. onNeedUpdate receives that flag together
                // with the update data.
                SystemClock.sleep(1500)
                return result?.data?.isForce
            }

            override fun onTaskCompleted(t: Boolean?) {
                view?.onNeedUpdate(t!!, result?.data)
            }
        })
    }

    /**
     * 退出登录
     */
    fun logout(tag: LifecycleOwner) {
        AuthApi.logout(tag, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onLogout()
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
