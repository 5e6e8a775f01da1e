/*
 * Loads one page of the car list from CustomerApi, filtered by the checked status option, and
 * hands the result, possibly null, to the view.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.mvp.view.CarListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi

import okhttp3.Call

class CarListPresenter : BasePresenter<CarListView>() {
    /**
     * checkId is a view id mapped to a status string: mStatus1 and any unknown id give an empty
     * status, while mStatus2 to mStatus6 give "0" to "4", so checking mStatus4 sends "2".
     * customerId defaults to empty and isPurchase to false.
     */
    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String, customerId: String = "", isPurchase: Boolean = false) {
        val status = when (checkId) {
            R.id.mStatus1 -> ""
            R.id.mStatus2 -> "0"
            R.id.mStatus3 -> "1"
            R.id.mStatus4 -> "2"
            R.id.mStatus5 -> "3"
            R.id.mStatus6 -> "4"
            else -> ""
        }
        CustomerApi.getCarList(tag, status, pageIndex, keyword, customerId, isPurchase, object : OnHttpListener<CarListResp> {
            override fun onSucceed(result: CarListResp?) {
                view?.onGetDataList(result)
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
