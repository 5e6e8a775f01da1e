/*
 * Loads one fee application's detail by its cost id and hands the response's data to the view.
 * Loading is shown for the request's duration, and failures are passed on as NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.FeeAppliedDetailResp
import net.rennetec.dismantling.mvp.view.FeeAppliedDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi

import okhttp3.Call

class FeeAppliedDetailPresenter : BasePresenter<FeeAppliedDetailView>() {

    /** 获取表单详情 */
    fun getDetail(tag: LifecycleOwner, costId: String) {
        // An empty cost id returns silently, with no request, no loading and no error to the view.
        if (StringUtils.isEmpty(costId)) return

        FeeApi.getAppliedDetail(tag, costId, object : OnHttpListener<FeeAppliedDetailResp> {
            override fun onSucceed(result: FeeAppliedDetailResp?) {
                // A null response reaches the view as null data rather than as an error.
                view?.onGetDetail(result?.data)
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
