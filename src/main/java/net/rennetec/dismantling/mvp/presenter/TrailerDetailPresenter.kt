/*
 * Fetches the detail record for one trailer car by its id and passes only the response's data part
 * to the view. A failure reaches the view as a NetError, and loading is shown for the request's
 * duration.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.TrailerDetailResp
import net.rennetec.dismantling.mvp.view.TrailerDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.TrailerApi

import okhttp3.Call

class TrailerDetailPresenter : BasePresenter<TrailerDetailView>() {

    fun getData(tag: LifecycleOwner, carId: String) {
        TrailerApi.getTrailerDetail(tag, carId, object : OnHttpListener<TrailerDetailResp> {
            override fun onSucceed(result: TrailerDetailResp?) {
                // A null response reaches the view as a null detail rather than being skipped.
                getView()?.onGetDetail(result?.data)
            }

            override fun onFail(e: Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }
        })
    }
}
