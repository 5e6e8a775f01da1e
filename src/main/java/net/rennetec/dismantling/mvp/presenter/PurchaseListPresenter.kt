/*
 * Maps the checked status option to a status filter and requests one page of purchase records.
 * Loading is shown on start and hidden on end, failures go to onNetError and the response goes to
 * onGetDataList.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.PurchaseListResp
import net.rennetec.dismantling.mvp.view.PurchaseListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.PurchaseApi
import okhttp3.Call

class PurchaseListPresenter : BasePresenter<PurchaseListView>() {

    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, key: String) {
        // Any id not listed here falls back to "", the same as mStatusAll, so an unknown option
        // sends no status filter. The other options send their digit as the status, for example
        // mStatus5 sends "5".
        val status = when (checkId) {
            R.id.mStatusAll -> ""
            R.id.mStatus0 -> "0"
            R.id.mStatus1 -> "1"
            R.id.mStatus2 -> "2"
            R.id.mStatus5 -> "5"
            R.id.mStatus6 -> "6"
            else -> ""
        }
        PurchaseApi.getPurchaseList(tag, pageIndex, status, key, object : OnHttpListener<PurchaseListResp> {
            override fun onStart(call: Call?) {
                // The view is nullable, so every callback does nothing once no view is attached;
                // onEnd still follows either onSucceed or onFail to hide the loading state.
                view?.showLoading()
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }

            override fun onSucceed(result: PurchaseListResp?) {
                view?.onGetDataList(result)
            }
        })
    }
}
