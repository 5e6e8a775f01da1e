/*
 * Drives the purchase-confirmation screen for one car. It loads the car's contract detail, offers
 * two fixed purchase modes, and checks and then submits the chosen mode with a unit price. Each
 * request shows loading when it starts and dismisses it when it ends. Results or a NetError go to
 * the view, which is fetched through getView() in every callback, so a callback does nothing when
 * getView() returns null. A successful confirmation also posts a REFRESH_DATA bus event after the
 * view is told.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.BusUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.ConfirmPurchaseManagerCarReq
import net.rennetec.dismantling.data.response.ProceduresDetailResp
import net.rennetec.dismantling.mvp.view.ConfirmPurchaseManagerCarView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.net.api.PurchaseApi
import net.rennetec.dismantling.utils.CommonUtils
import okhttp3.Call

class ConfirmPurchaseManagerCarPresenter : BasePresenter<ConfirmPurchaseManagerCarView>() {

    /**
     * 获取详情
     */
    fun getData(tag: LifecycleOwner, carId: String) {
        ProceduresApi.getContractCarInfo(tag, carId, object : OnHttpListener<ProceduresDetailResp> {
            override fun onSucceed(result: ProceduresDetailResp?) {
                // A null response is not treated as an error here: onGetDetail simply receives
                // null.
                getView()?.onGetDetail(result?.data)
            }

            override fun onFail(e: java.lang.Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }

        })
    }

    /**
     * 可选的采购方式
     */
    fun choosePriceType() : List<OptionEntity> {
        // The codes "1" and "2" are what checkData later sends as priceType.code, so they must
        // stay in step with what the confirm request expects.
        return ArrayList<OptionEntity>().also {
            it.add(OptionEntity().setData("1", "按吨采购"))
            it.add(OptionEntity().setData("2", "按台采购"))
        }
    }

    /**
     * 确认采购的车辆
     */
    fun checkData(tag: LifecycleOwner, priceType: OptionEntity?, unitPrice: String, carId: String) {
        // The checks run before any request. Each failure sends one message to onCheckError and
        // returns, so an invalid form never reaches the network.
        if (priceType == null) {
            getView()?.onCheckError("请选择采购方式")
            return
        }
        // Any price whose formatDouble value is zero or negative is rejected.
        if(CommonUtils.formatDouble(unitPrice) <= 0) {
            getView()?.onCheckError("请输入价格")
            return
        }

        val req = ConfirmPurchaseManagerCarReq()
        req.carId = carId
        req.priceType = priceType.code
        // The request carries the price as converted by yuan2Fen rather than the text the user
        // typed.
        req.unitPrice = CommonUtils.yuan2Fen(unitPrice)

        PurchaseApi.confirmPurchaseManagerCar(tag, req, object :OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                getView()?.onSuccess()
                // This event is posted only on success and only after the view has been told.
                // Subscribers must register the same "REFRESH_DATA" tag to receive it.
                BusUtils.post("REFRESH_DATA")
            }

            override fun onFail(e: java.lang.Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }

        })
    }
}
