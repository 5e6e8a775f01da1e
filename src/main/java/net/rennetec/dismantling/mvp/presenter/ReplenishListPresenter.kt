/*
 * Fetches one page of the replenish list for the checked status tab and the search keyword, and
 * passes the raw response, which may be null, to the view. A loading indicator surrounds the
 * request, and failures are sent to onNetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ReplenishListResp
import net.rennetec.dismantling.mvp.view.ReplenishListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class ReplenishListPresenter : BasePresenter<ReplenishListView>() {
    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        // The checked radio button id picks the status filter. Any id other than the three tabs
        // falls back to the same empty status as rbTabAll.
        val status = when (checkId) {
            R.id.rbTabAll -> ""
            R.id.rbTabDoing -> "0"
            R.id.rbTabComplete -> "1"
            else -> ""
        }
        ProceduresApi.getReplenishList(tag, pageIndex, status, keyword, object : OnHttpListener<ReplenishListResp> {
            override fun onSucceed(result: ReplenishListResp?) {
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
