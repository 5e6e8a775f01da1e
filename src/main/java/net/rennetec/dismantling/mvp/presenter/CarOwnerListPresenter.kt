/*
 * Fetches one page of car owners from CustomerApi for the given page index, keyword and customer
 * id, all passed through unchanged, and returns the possibly null result to the view via
 * onGetData. Failures go to onNetError, and the loading indicator is shown and hidden around the
 * request.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.OwnerListResp
import net.rennetec.dismantling.mvp.view.CarOwnerListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi

import okhttp3.Call

class CarOwnerListPresenter : BasePresenter<CarOwnerListView>() {
    fun getData(tag: LifecycleOwner, pageIndex: Int, keyword: String?, customerId: String?) {
        CustomerApi.getCarOwnerList(tag, pageIndex, keyword, customerId, object : OnHttpListener<OwnerListResp> {
            override fun onSucceed(result: OwnerListResp?) {
                view?.onGetData(result)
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
        })
    }
}
