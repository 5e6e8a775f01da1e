/*
 * Presenter that fetches one batch-entry detail by its id and passes the response's data to the
 * view. The loading indicator brackets the call through onStart and onEnd, and failures reach the
 * view as NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.BatchEntryDetailResp
import net.rennetec.dismantling.mvp.view.BatchEntryDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.DispatchApi

import okhttp3.Call

class BatchEntryDetailPresenter : BasePresenter<BatchEntryDetailView>() {

    fun getDetail(tag: LifecycleOwner, detailId: String) {
        DispatchApi.getBatchEntryDetail(tag, detailId,
                object : OnHttpListener<BatchEntryDetailResp> {
                    // The result is declared non-null here, so data is read without a safe call,
                    // and whatever data holds, including null, goes to onGetDetail.
                    override fun onSucceed(result: BatchEntryDetailResp) {
                        view?.onGetDetail(result.data)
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
