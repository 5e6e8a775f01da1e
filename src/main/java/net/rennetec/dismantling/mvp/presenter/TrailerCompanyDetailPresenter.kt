/*
 * Fetches one trailer company's details by id for TrailerCompanyDetailView. It shows loading while
 * the request runs and wraps failures in NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.TrailerCompanyDetailResp
import net.rennetec.dismantling.mvp.view.TrailerCompanyDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.TrailerApi

import okhttp3.Call

class TrailerCompanyDetailPresenter : BasePresenter<TrailerCompanyDetailView>() {
    fun getDetail(tag: LifecycleOwner, id: String) {
        TrailerApi.getTrailerCompanyDetail(
            tag,
            id,
            object : OnHttpListener<TrailerCompanyDetailResp> {
                // The view receives only the data field of the response, or null if the result
                // itself is null, so onGetDetail can be called with null.
                override fun onSucceed(result: TrailerCompanyDetailResp?) {
                    view?.onGetDetail(result?.data)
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
            }
        )
    }
}
