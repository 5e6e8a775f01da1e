/*
 * Loads one page of inbound records, filtered by the chosen status radio button and a keyword, and
 * passes the result to the view with loading shown while the request runs.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.InboundListResp
import net.rennetec.dismantling.mvp.view.InboundListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi
import okhttp3.Call

class InboundListPresenter : BasePresenter<InboundListView>() {
    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        var status = ""
        // Maps the checked radio id to the status filter: "" for all, "0" for unfinished and "1"
        // for finished; any other id keeps "" and so behaves like all.
        when (checkId) {
            R.id.rbtn_inbound_total -> status = ""
            R.id.rbtn_inbound_unfinished -> status = "0"
            R.id.rbtn_inbound_finished -> status = "1"
        }

        InboundApi.getInboundList(tag, pageIndex, status, keyword, object : OnHttpListener<InboundListResp> {
            override fun onSucceed(result: InboundListResp?) {
                // The whole response, which may be null, goes to the view.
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
