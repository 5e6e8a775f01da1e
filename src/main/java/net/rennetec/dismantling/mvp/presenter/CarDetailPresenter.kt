/*
 * Fetches one car's detail through CustomerApi and passes the outcome to the attached
 * CarDetailView. The request's start and end show and dismiss the loading indicator, success hands
 * on only the response's data field, and any failure is wrapped in NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.CarDetailResp
import net.rennetec.dismantling.mvp.view.CarDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import okhttp3.Call

class CarDetailPresenter : BasePresenter<CarDetailView?>() {

    fun getData(tag: LifecycleOwner, carId: String) {
        CustomerApi.getCarDetail(tag, carId, object : OnHttpListener<CarDetailResp?> {
            override fun onSucceed(result: CarDetailResp?) {
                // A null response still calls onGetDetail, with null as its argument.
                view?.onGetDetail(result?.data)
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
