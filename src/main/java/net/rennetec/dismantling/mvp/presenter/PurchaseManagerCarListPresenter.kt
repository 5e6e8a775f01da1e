/*
 * Lists purchase-manager cars for the selected tab and lets the user pick one car. Both requests
 * report progress the same way: showLoading on start, dismissLoading on end, and onNetError on
 * failure. A successful pick tells the view and then posts a "REFRESH_DATA" bus event, so other
 * screens listening for that tag can reload.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.response.PurchaseManagerCarListResp
import net.rennetec.dismantling.mvp.view.PurchaseManagerCarListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi
import okhttp3.Call

class PurchaseManagerCarListPresenter : BasePresenter<PurchaseManagerCarListView>() {

    fun getData(tag: LifecycleOwner, tabPosition: Int, pageIndex: Int, keyword: String) {
        // The tab order does not follow the status values. Tab 0 sends "0", tab 1 sends "" (no
        // filter) and tab 2 sends "1"; any other position also sends "".
        val status = when (tabPosition) {
            0 -> "0"
            1 -> ""
            2 -> "1"
            else -> ""
        }
        ProceduresApi.getPurchaseManagerCarList(tag, pageIndex, keyword, status, object : OnHttpListener<PurchaseManagerCarListResp> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: PurchaseManagerCarListResp?) {
                view?.onGetDataList(result)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }

    fun pickCar(tag: LifecycleOwner, carId: String?) {
        // A null or empty carId returns at once, with no request and no view callback, so carId is
        // non-null at the !! below.
        if (StringUtils.isEmpty(carId)) {
            return
        }
        ProceduresApi.pickPurchaseManagerCar(tag, carId!!, object : OnHttpListener<BaseResponse<*>> {

            override fun onSucceed(result: BaseResponse<*>?) {
                // The view is told first; the event is then posted even if no view is attached.
                view?.onPickSuccess()
                BusUtils.post("REFRESH_DATA")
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
