/*
 * Drives the deregistration flow: VIN checking, car lookup and submission with images. identifyVin
 * checks a VIN locally and calls the server lookup in identifyVinAvoid only when the check passes.
 * searchCar finds the car record by plate number or VIN, and checkData validates that record and
 * the image list before building and submitting an UnregisterProceduresReq. Input problems go to
 * onCheckError instead of a request, and every request shows loading on start and hides it on end.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.UnregisterProceduresReq
import net.rennetec.dismantling.data.response.BatchEntryCarListResp
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.mvp.view.UnregisterProceduresView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.VinError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.DispatchApi
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Call

/**
 * 注销数据校验方法
 */
class UnregisterProceduresPresenter : BaseUploadPresenter<UnregisterProceduresView>() {


    /**
     * The index is only passed back to the view with onVinError or onIdentify.
     */
    fun identifyVin(tag: LifecycleOwner, vin: String, index: Int) {
        // 检测车架号是否合法
        val error = CommonUtils.isVin(vin)
        // A non-empty message from CommonUtils.isVin means the VIN failed. In that case the view
        // gets a VinError holding the VIN and a message built from it and the error, and no
        // request is sent.
        if (!StringUtils.isEmpty(error)) {
            val vinError = VinError()
            vinError.vin = vin
            vinError.errMsg = "识别出车架号是:\n${vin}\n${error}\n请确认是否正确"
            getView()?.onVinError(vinError, index)
            return
        }
        identifyVinAvoid(tag, vin, index)
    }

    // 识别车架号
    fun identifyVinAvoid(tag: LifecycleOwner, vin: String, index: Int) {
        // This skips the local check, so a caller invoking it directly sends the VIN unchecked.
        CommonApi.identifyVinAvoid(tag, vin, object : OnHttpListener<VinIdentifyResp> {
            override fun onSucceed(result: VinIdentifyResp) {
                getView()?.onIdentify(result.data, index)
            }

            override fun onFail(e: Exception?) {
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


    // 查询车辆信息
    fun searchCar(tag: LifecycleOwner, carNumber: String, vin: String) {
        // The search stops only when both values are empty; for example, a plate number with an
        // empty VIN still searches. A string of spaces counts as non-empty here.
        if (StringUtils.isEmpty(carNumber) && StringUtils.isEmpty(vin)) {
            onCheckError("至少输入一个筛选条件")
            return
        }
        // The VIN is passed before the plate number here, the reverse of searchCar's own parameter
        // order.
        DispatchApi.getBatchEntryCar(
            tag,
            vin,
            carNumber,
            object : OnHttpListener<BatchEntryCarListResp> {
                override fun onSucceed(result: BatchEntryCarListResp?) {
                    getView()?.onSearchResult(result)
                }

                override fun onFail(e: Exception?) {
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


    fun checkData(tag: LifecycleOwner, carInfo: BatchEntryCarListResp.Data?, dataList: ArrayList<ImageEntity>) {
        if (carInfo == null) {
            onCheckError("没有搜索到车辆")
            return
        }

        var hasFile = false
        for (item in dataList) {
            // hasFile becomes true when a special item that is not the add button still has no
            // upload URL, and submission then stops.
            if (!item.isAddBtn && item.isSpecial && StringUtils.isEmpty(item.uploadUrl)) {
                hasFile = true
                break
            }
        }

        if (hasFile) {
            onCheckError("请上传注销证明")
            return
        }

        val images =
            ArrayList<OptionEntity>()
        // Every non-add-button item becomes an option, whether uploaded or not. For example, an
        // add button, a special item with a URL and a plain item without one give two entries.
        for (item in dataList) {
            if (item.isAddBtn) continue
            val info = OptionEntity()
                .setImageInfo(item.field, item.uploadUrl)
            images.add(info)
        }
        // run returns this, so reqData is the filled request, with both ids taken from the
        // searched car record.
        val reqData = UnregisterProceduresReq()
            .run {
                procedureId = carInfo.id
                carId = carInfo.carId
                this.images = images
                this
            }
        ProceduresApi.unregisterProcedures(tag, reqData, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                getView()?.onSuccess()
            }

            override fun onFail(e: Exception?) {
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
