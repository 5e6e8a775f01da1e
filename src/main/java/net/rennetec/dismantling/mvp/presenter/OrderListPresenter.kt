/*
 * Loads one page of orders for a tab selection, a search key and a contract flag. It hands the
 * page or a NetError to the OrderListView and shows loading while the request runs.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.OrderListResp
import net.rennetec.dismantling.mvp.view.OrderListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.OrderApi

import okhttp3.Call

class OrderListPresenter: BasePresenter<OrderListView>() {
    fun getData(tag: LifecycleOwner, checkedId: Int, key: String, pageIndex: Int, isContract: Boolean) {
        // Each radio id maps to a numeric status from 1 to 4. For example, rbFail sends 4, and an
        // unknown id falls back to 1, the same as rbInspection.
        val status = when(checkedId){
            R.id.rbInspection -> 1
            R.id.rbDismantling -> 2
            R.id.rbVerification -> 3
            R.id.rbFail -> 4
            else -> 1
        }
        OrderApi.getOrderList(tag, status,key, pageIndex, isContract, object : OnHttpListener<OrderListResp> {
            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: OrderListResp?) {
                view?.onGetData(result)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

        })
    }
}
