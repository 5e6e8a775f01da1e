/*
 * Backs the car picker for a fee application: getData loads a page of candidate cars by keyword
 * and hands the whole response to the view, and isExist lets the caller check whether a picked car
 * is already in its selection, matched by vin.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.request.AddCarFeeApplyReq
import net.rennetec.dismantling.data.response.CarFeeApplyCarListResp
import net.rennetec.dismantling.mvp.view.ChooseCarFeeApplyCarView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.DispatchApi
import okhttp3.Call
import java.util.ArrayList

class ChooseCarFeeApplyCarPresenter : BasePresenter<ChooseCarFeeApplyCarView>() {

    fun getData(tag: LifecycleOwner, pageIndex: Int, keyword: String) {
        DispatchApi.getCarFeeApplyCarList(tag, pageIndex, keyword, object : OnHttpListener<CarFeeApplyCarListResp> {
            override fun onSucceed(result: CarFeeApplyCarListResp?) {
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

    /**
     * Linear scan comparing vin with Kotlin ==, so two null vins count as a match; an empty
     * carList returns false, and vins "A","B" checked against "B" return true.
     */
    fun isExist(carList: MutableList<AddCarFeeApplyReq.CarFeeApplyItem>, data: CarFeeApplyCarListResp.Data): Boolean {
        var isHas = false
        carList.forEach {
            if (it.vin == data.vin) {
                isHas = true
                return@forEach
            }
        }

        return isHas
    }
}
