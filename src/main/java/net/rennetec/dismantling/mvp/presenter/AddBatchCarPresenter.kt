/*
 * Validates and submits one car for a batch entry, and fetches the data that the car form needs.
 * identifyVin checks a VIN's format locally and then calls the duplicate-avoiding identify
 * endpoint. getVinInfo then asks whether that VIN already exists before the view accepts it.
 * checkData validates the form fields in a fixed order, builds an AddBatchCarReq and posts it
 * through DispatchApi.addBatchCar. getData loads the macro list, and getMicroType turns a macro
 * list into OptionEntity choices. Each request shows loading on start, dismisses it on end and
 * sends failures to onNetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddBatchCarReq
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.data.request.MacroReq
import net.rennetec.dismantling.data.response.MacroListResp
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.data.response.VinInfoResp
import net.rennetec.dismantling.mvp.view.AddBatchCarView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.VinError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.DispatchApi
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Call

class AddBatchCarPresenter : BaseUploadPresenter<AddBatchCarView>() {

    /**
     * index is passed through unchanged to onVinError or onIdentify, so the view can tell which
     * entry a result belongs to.
     */
    fun identifyVin(tag: LifecycleOwner, vin: String, index: Int) {

        //1.检查Vin是否是正确的
        val vinError = CommonUtils.isVin(vin)

        // A non-empty string from isVin means the format check failed. The view then gets a
        // VinError that carries the raw vin and a message built from it and the reason, and no
        // request is made.
        if (!StringUtils.isEmpty(vinError)) {
            VinError().also {
                it.vin = vin
                it.errMsg = "识别出车架号是:\n${vin}\n${vinError}\n请确认是否正确"
                view?.onVinError(it, index)
            }
            return
        }

        //调用避免重复的接口
        identifyVinAvoid(tag, vin, index)

    }

    /**
     * Does no local format check on vin; identifyVin performs that check before calling this.
     */
    fun identifyVinAvoid(tag: LifecycleOwner, vin: String, index: Int) {

        CommonApi.identifyVinAvoid(tag, vin, object : OnHttpListener<VinIdentifyResp> {
            override fun onSucceed(result: VinIdentifyResp) {
                view?.onIdentify(result.data, index)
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

    /**
     * The first check that fails reports its message and returns, so the request is sent only when
     * every check passes. A non-empty carId is written to car.id after the request is constructed
     * from id.
     */
    fun checkData(
        tag: LifecycleOwner,
        id: String,
        vin: String,
        checkId: Int,
        carNumber: String,
        weight: String,
        brandInfo: BrandEntity?,
        imgList: List<ImageEntity>,
        code: String,
        charger: MacroListResp.Data?,
        carId: String?,
    ) {

        if (StringUtils.isEmpty(id)) {
            onCheckError("必要数据异常,请退出重试")
            return
        }

        if (StringUtils.isEmpty(vin) && StringUtils.isEmpty(carNumber)) {
            view?.onCheckError("vin号和车牌号必填一个")
            return
        }

        // Only a non-empty vin is length-checked, so a car given by plate alone passes. A
        // five-character vin such as "ABCDE" is rejected.
        if (!StringUtils.isEmpty(vin) && vin.length < 6) {
            view?.onCheckError("请输入合法的VIN")
            return
        }

        // Any checkId other than mNot requires a car number. plateCount is "0" for every id
        // other than the one- and two-plate buttons.
        val isPlate = checkId != R.id.mNot
        val plateCount = when (checkId) {
            R.id.mHas -> "2"
            R.id.mHas1 -> "1"
            else -> "0"
        }

        // With mNot selected, an empty carNumber is allowed here, because the earlier check
        // already required vin in that case.
        if (isPlate) {
            if (StringUtils.isEmpty(carNumber)) {
                view?.onCheckError("请输入车牌号")
                return
            }
        }

        if (StringUtils.isEmpty(code)) {
            view?.onCheckError("请绑定编码")
            return
        }

        //汽车信息
        val car = AddBatchCarReq(id)
        if (!StringUtils.isEmpty(carId)) {
            car.id = carId
        }
        car.vin = vin
        car.plateCount = plateCount
        car.randomCode = code
        car.carExtend = AddCustomerCarReq.CarExtend().also {
            it.vehicleQuality = weight
        }

        // This check runs after car is built but still before the network call, so a missing
        // charger discards car and sends nothing.
        if (charger == null) {
            onCheckError("请选择业务员编号")
            return
        } else {
            car.other = AddBatchCarReq.Other().also {
                it.charger = charger
            }
        }

        // carNumber is set only when non-empty; otherwise the field is left as the request object
        // was created.
        if (!StringUtils.isEmpty(carNumber)) {
            car.carNumber = carNumber
        }

        if (brandInfo != null) {
            car.brand = brandInfo.brand
            car.series = brandInfo.series
            car.model = brandInfo.model
            car.year = brandInfo.year
        }

        // Only uploaded images are sent. The add-button entry and any image without an uploadUrl
        // are skipped, and each kept image is mapped to its field and uploadUrl.
        val images = java.util.ArrayList<OptionEntity>()
        for (entity in imgList) {
            if (!entity.isAddBtn && !StringUtils.isEmpty(entity.uploadUrl)) {
                images.add(OptionEntity().setImageInfo(entity.field, entity.uploadUrl))
            }
        }
        car.images = images

        DispatchApi.addBatchCar(tag, car, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onSuccess()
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

    /**
     * When data is null, a null VIN is passed to the request. The car counts as existing only when
     * the response has data and hasVin() is true. Otherwise the original data and currentIndex go
     * back to the view unchanged.
     */
    fun getVinInfo(tag: LifecycleOwner, data: VinIdentifyResp.Data?, currentIndex: Int) {
        ProceduresApi.getVinInfo(tag, data?.vin, object : OnHttpListener<VinInfoResp> {
            override fun onSucceed(result: VinInfoResp) {
                if (result.data != null && result.data!!.hasVin()) {
                    view?.onCheckVinError("该车已存在")
                } else {
                    view?.onCheckVinSuccess(data, currentIndex)
                }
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

    fun getData(tag: LifecycleOwner) {

        CommonApi.getMacroList(tag, MacroReq(), object : OnHttpListener<MacroListResp> {
            // result is nullable here, so a missing result reaches the view as null data.
            override fun onSucceed(result: MacroListResp?) {
                view?.onGetMacroList(result?.data)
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

    /**
     * Builds one OptionEntity per macro entry from its businessCode and businessDesc, in list
     * order. An empty list gives the view an empty option list.
     */
    fun getMicroType(macroList: java.util.ArrayList<MacroListResp.Data>) {
        val dataList = ArrayList<OptionEntity>()
        for (it in macroList) {
            dataList.add(OptionEntity().setData(it.businessCode, it.businessDesc))
        }
        view?.onGetMacroType(dataList)
    }

}
