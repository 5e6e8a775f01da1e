/*
 * Maps the checked status option to a status filter and requests one page of cars to receive,
 * filtered by key, with the loading, error and result callbacks passed to the view.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ReceiveCarListResp
import net.rennetec.dismantling.mvp.view.ReceiveCarListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.DispatchApi
import okhttp3.Call

class ReceiveCarListPresenter : BasePresenter<ReceiveCarListView>() {

    fun getData(tag: LifecycleOwner, checkedId: Int, pageIndex: Int, key: String) {
        // The option ids are offset from the values sent: mStatus0 sends "1" and mStatus1 sends
        // "2". mStatusAll and any unknown id send "", which means no filter.
        val status = when (checkedId) {
            R.id.mStatusAll -> ""
            R.id.mStatus0 -> "1"
            R.id.mStatus1 -> "2"
            else -> ""
        }
        DispatchApi.getReceiveCarList(tag, pageIndex, key, status, object : OnHttpListener<ReceiveCarListResp> {
            override fun onSucceed(result: ReceiveCarListResp?) {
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
