/*
 * Fetches one page of purchase audit records, filtered by the checked status tab. The tab's view
 * id becomes a single status string, which is sent with the page index and search key. The full
 * response goes to the view, and the loading indicator wraps the request.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.AuditListResp
import net.rennetec.dismantling.mvp.view.AuditListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.PurchaseApi

import okhttp3.Call

class AuditListPresenter : BasePresenter<AuditListView>() {

    /**
     * Unlike the fee list presenters, this one sends a single status string, not a list of codes.
     */
    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, key: String) {
        // mStatus1 and any unrecognised id both produce the status that the comment marks as all;
        // mStatus2 to mStatus4 map to "0" to "2".
        val status = when(checkId) {
            R.id.mStatus1 -> "" // 全部
            R.id.mStatus2 -> "0"
            R.id.mStatus3 -> "1"
            R.id.mStatus4 -> "2"
            else -> ""
        }
        PurchaseApi.getAuditList(
            tag,
            pageIndex,
            status,
            key,
            object: OnHttpListener<AuditListResp>{
                override fun onSucceed(result: AuditListResp?) {
                    // The raw response is forwarded so the view can handle paging.
                    view?.onGetDataList(result)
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
