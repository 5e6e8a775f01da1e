/*
 * Loads one advance-collection receipt and its operation log for display, without any audit
 * actions. getDetail sends the detail request and the log request together, with the same log type
 * key "DEALER_PREPAYMENT", and each result reaches the view by its own callback. Only the detail
 * request shows and hides the loading indicator.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.AdvanceCollectionDetailResp
import net.rennetec.dismantling.data.response.LogListResp
import net.rennetec.dismantling.mvp.view.AdvanceCollectionDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.FeeApi

import okhttp3.Call

/**
 * Holds no state; each getDetail call starts two new requests.
 */
class AdvanceCollectionDetailPresenter : BasePresenter<AdvanceCollectionDetailView>() {
    /**
     * 获取数据
     */
    fun getDetail(tag: LifecycleOwner, receiptNo: String) {
        // Owns the loading indicator through onStart and onEnd, while the log request below has no
        // such hooks.
        FeeApi.getAdvanceCollectionDetail(
            tag,
            receiptNo,
            object : OnHttpListener<AdvanceCollectionDetailResp> {
                override fun onSucceed(result: AdvanceCollectionDetailResp?) {
                    // Passes only the data field on, and passes null when the response is null.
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

            }
        )

        // 获取操作记录列表
        CommonApi.getLogList(tag, "DEALER_PREPAYMENT", receiptNo, object: OnHttpListener<LogListResp>{
            // Can arrive before or after onGetDetail, so the view must not assume an order.
            override fun onSucceed(result: LogListResp?) {
                view?.onGetLogList(result?.data)
            }

            // Each of the two requests reports its own failure, so the view may be told about two
            // errors.
            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

        })
    }
}
