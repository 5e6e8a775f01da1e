/*
 * Builds and submits a contract-based order for a single vehicle. checkData validates the chosen
 * contract event and the uploaded images, then packs one AddOrderReq.Good from the event's car and
 * contract info. It posts the order via OrderApi, with loading, success and network errors
 * reported to AddOrderView2 through the same callbacks AddOrderPresenter uses.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddOrderReq
import net.rennetec.dismantling.event.ChooseContractEvent
import net.rennetec.dismantling.mvp.view.AddOrderView2
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.OrderApi

import okhttp3.Call

class AddOrderPresenter2 : BaseUploadPresenter<AddOrderView2>() {

    fun checkData(
        tag: LifecycleOwner,
        event: ChooseContractEvent?,
        dataList: ArrayList<ImageEntity>,
        remarks: String?
    ) {
        if (event == null) {
            onCheckError("必要数据异常,请退出重试")
            return
        }
        // dataList must hold at least two entries. Entries flagged isAddBtn are skipped when the
        // URLs are collected below.
        if (dataList.size < 2) {
            onCheckError("请上传图片")
            return
        }
        val reqList = arrayListOf<AddOrderReq.Good>()

        val good = AddOrderReq.Good()
        good.vin = event.carInfo?.vin
        good.oe = event.carInfo?.carNumber
        good.proceduresId = event.carInfo?.id
        good.key = "1"
        good.productId = event.contractInfo?.category
        good.productName = "报废车"
        good.productCode = event.carInfo?.randomCode
        // Quantity defaults to "1". For ton-based contracts it becomes suttleWeight with trailing
        // zeros removed, for example 1.500 becomes "1.5", or null if the car info or weight is
        // missing. contractInfo must be non-null here or the !! throws.
        var num: String? = "1"
        if (event.contractInfo!!.isTon) {
            num = event.carInfo?.suttleWeight?.stripTrailingZeros()?.toPlainString()
        }
        good.numOrWeight = num

        val images = arrayListOf<String>()
        for (image in dataList) {
            if (image.isAddBtn) {
                continue
            }
            // Each non-button entry must already have an uploadUrl, or the !! throws.
            images.add(image.uploadUrl!!)
        }
        good.images = images
        reqList.add(good)
        // Unlike the no-argument AddOrderReq in AddOrderPresenter, this one is built with an
        // explicit path. Only the contract id, the goods list and the remark are set on it.
        val req = AddOrderReq("/business-sales/order/create-ht")
        req.salesContractId = event.contractInfo?.salesContractId
        req.list = reqList
        req.remark = remarks
        OrderApi.createOrder(tag, req, object : OnHttpListener<BaseResponse<*>> {
            override fun onStart(call: Call) {
                view?.showLoading()
            }

            override fun onSucceed(result: BaseResponse<*>) {
                view?.onCreateSuccess(result.data as String)
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }

            override fun onFail(e: java.lang.Exception?) {
                view?.onNetError(NetError(e))
            }
        }
        )
    }
}
