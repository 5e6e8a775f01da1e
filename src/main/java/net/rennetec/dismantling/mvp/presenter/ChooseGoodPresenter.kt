/*
 * Fetches the order good list, passing isSelected through to OrderApi, and forwards the result's
 * data to the view, or null when there is no result; loading and errors follow the onStart, onEnd
 * and onFail callbacks.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.OrderGoodResp
import net.rennetec.dismantling.mvp.view.ChooseGoodView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.OrderApi
import okhttp3.Call

class ChooseGoodPresenter : BasePresenter<ChooseGoodView>() {

    fun getData(tag: LifecycleOwner, isSelected: Boolean) {
        OrderApi.getOrderGoodList(tag, isSelected, object : OnHttpListener<OrderGoodResp> {
            override fun onSucceed(result: OrderGoodResp?) {
                view?.onGetDataList(result?.data)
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
