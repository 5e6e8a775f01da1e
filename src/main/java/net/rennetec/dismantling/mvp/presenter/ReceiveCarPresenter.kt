/*
 * Backs the receive-car screen. It loads a bill's car detail, fetches one generated code and the
 * car usage options, and checks and submits the receive form. checkData builds the request on top
 * of the detail's own car, overwriting only the fields the user filled in, and then rebuilds the
 * image list. loadedDetail and loadedImages keep the server's image list per detail object, so
 * repeated submits start again from that list. Every request shows loading on start, hides it on
 * end and reports failures through onNetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.ReceiveCarReq
import net.rennetec.dismantling.data.response.CarUsageListResp
import net.rennetec.dismantling.data.response.CreateRandomCodeResp
import net.rennetec.dismantling.data.response.ReceiveCarDetailResp
import net.rennetec.dismantling.mvp.view.ReceiveCarView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.net.api.DispatchApi
import net.rennetec.dismantling.net.api.InboundApi
import net.rennetec.dismantling.utils.CommonUtils
import okhttp3.Call
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ReceiveCarPresenter : BaseUploadPresenter<ReceiveCarView>() {

    /**
     * The detail object whose images are held in loadedImages. It is compared by reference, so a
     * newly loaded detail object resets the cache.
     */
    private var loadedDetail: ReceiveCarDetailResp.Data? = null
    /**
     * A copy of detail.car.images taken when loadedDetail was set; it is an empty list if the car
     * had no images.
     */
    private var loadedImages: ArrayList<OptionEntity> = ArrayList()

    fun getData(tag: LifecycleOwner, id: String) {
        DispatchApi.getReceiveCarDetail(tag, id, object : OnHttpListener<ReceiveCarDetailResp> {
            override fun onSucceed(result: ReceiveCarDetailResp?) {
                // The data may be null; it is passed on as it is.
                view?.onGetDetail(result?.data)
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
     * The checks run in order, and the first one that fails reports its message through
     * onCheckError and returns before any request is built.
     */
    fun checkData(tag: LifecycleOwner, detail: ReceiveCarDetailResp.Data?, kilometres: String?, logisticsCost: String?, type: String?, oilType: String?,
                  plateType: String?, useNature: String?, brandInfo: BrandEntity?, year: String?, color: String?, engineNumber: String?, capacity: String?,
                  vehicle: String?, registerDate: Date?, bodyLength: String?, applyTime: Date?, drivingLicense: String?,
                  drivingLicense2: String?, imgList: MutableList<ImageEntity>, code: String, otherImgList: List<ImageEntity>, remark: String?) {
        if (detail == null) {
            onCheckError("必要数据异常,请退出重试")
            return
        }
        // kilometres and logisticsCost must come out of CommonUtils.formatDouble above zero. For
        // example, "0" or "-3" stops here with the prompt.
        if (CommonUtils.formatDouble(kilometres!!) <= 0.0) {
            onCheckError("请输入公里数")
            return
        }
        if (CommonUtils.formatDouble(logisticsCost!!) <= 0) {
            onCheckError("请输入派单运费")
            return
        }

        // The code comes from getRandomCode; submitting without one is refused.
        if (StringUtils.isEmpty(code)) {
            onCheckError("请生成编码")
            return
        }

        val request = ReceiveCarReq().apply {
            if (!StringUtils.isEmpty(remark)) {
                this.remarks = remark
            }
            this.id = detail.bill?.id
            this.carId = detail.carId
            this.kilometres = kilometres
            // The freight is sent as converted by CommonUtils.yuan2Fen, not as it was typed.
            this.logisticsCost = CommonUtils.yuan2Fen(logisticsCost)
            // detail.car is changed in place when present, so the values set below stay on the
            // detail object the caller holds. Each optional field is overwritten only when a value
            // was given, so blanks keep the server's value.
            this.car = (detail.car ?: ReceiveCarDetailResp.Car()).also { car ->
                car.randomCode = code
                if (!StringUtils.isEmpty(type)) {
                    car.type = type
                }
                if (!StringUtils.isEmpty(oilType)) {
                    car.oilType = oilType
                }
                if (!StringUtils.isEmpty(plateType)) {
                    car.plateType = plateType
                }
                if (!StringUtils.isEmpty(useNature)) {
                    car.useNature = useNature
                }
                // The brand, series and model names and ids are replaced together from one
                // BrandEntity.
                if (brandInfo != null) {
                    car.brand = brandInfo.brand
                    car.brandId = brandInfo.brandId
                    car.series = brandInfo.series
                    car.seriesId = brandInfo.seriesId
                    car.model = brandInfo.model
                    car.modelId = brandInfo.modelId
                }
                if (!StringUtils.isEmpty(year)) {
                    car.year = year
                }
                if (!StringUtils.isEmpty(color)) {
                    car.color = color
                }
                if (!StringUtils.isEmpty(engineNumber)) {
                    car.engineNumber = engineNumber
                }
                if (!StringUtils.isEmpty(capacity)) {
                    car.capacity = capacity
                }
                if (!StringUtils.isEmpty(vehicle)) {
                    car.vehicle = vehicle
                }
                if (registerDate != null) {
                    // registerDate is sent as yyyy-MM-dd in the default locale, while applyTime
                    // below uses TimeUtils' default pattern.
                    car.registerDate = TimeUtils.date2String(registerDate, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
                }
                if (!StringUtils.isEmpty(bodyLength)) {
                    car.bodyLength = bodyLength
                }
                if (applyTime != null) {
                    car.applyTime = TimeUtils.date2String(applyTime)
                }
                // A copy of the image list that detail.car held when first seen is used, so the
                // entries below are appended to what the server returned.
                if (loadedDetail !== detail) {
                    loadedDetail = detail
                    loadedImages = ArrayList<OptionEntity>(detail.car?.images ?: ArrayList())
                }
                // A fresh copy is made on each call, so entries added below never pile up. For
                // example, with 2 server images and 1 picked image, every submit sends 3 entries,
                // not 3 and then 4.
                val images: ArrayList<OptionEntity> = ArrayList<OptionEntity>(loadedImages)
                if (!StringUtils.isEmpty(drivingLicense)) {
                    // An existing drivingLicense entry has its name replaced; if there is none, a
                    // new entry is added.
                    if (hasImage(images)) {
                        // only the first driving licence entry is updated
                        for (image in images) {
                            if (image.code.equals("drivingLicense")) {
                                image.name = drivingLicense
                                images[images.indexOf(image)] = image
                                break
                            }
                        }
                    } else {
                        OptionEntity().let {
                            images.add(it.setImageInfo("drivingLicense", drivingLicense!!))
                        }
                    }
                }
                // The travelPhoto entry is always added, never replaced, so a server travelPhoto
                // entry stays next to the new one.
                if (!StringUtils.isEmpty(drivingLicense2)) {
                    OptionEntity().let {
                        images.add(it.setImageInfo("travelPhoto", drivingLicense2!!))
                    }
                }
                // Add-button placeholders are skipped. Picked images are tagged "other" and images
                // from otherImgList are tagged "otherEntrance", both using uploadUrl.
                imgList.forEach {
                    if (!it.isAddBtn) {
                        images.add(OptionEntity().setImageInfo("other", it.uploadUrl))
                    }
                }
                // 其他图片
                otherImgList.forEach {
                    if (!it.isAddBtn) {
                        images.add(OptionEntity().setImageInfo("otherEntrance", it.uploadUrl))
                    }
                }
                // With no images at all, car.images keeps whatever the car already held.
                if (images.isNotEmpty()) {
                    car.images = images
                }
            }

        }
        DispatchApi.receiveCar(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                // Only result?.data is passed on, and it may be null.
                view?.onSuccess(result?.data)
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
     * Returns true if any entry's code equals "drivingLicense"; a null code does not match.
     * return@forEach only moves on to the next element, so the whole list is scanned.
     */
    private fun hasImage(list: MutableList<OptionEntity>): Boolean {
        var has = false
        list.forEach {
            if (it.code.equals("drivingLicense")) {
                has = true
                return@forEach
            }
        }
        return has
    }

    /**
     * 获取编码
     */
    fun getRandomCode(tag: LifecycleOwner) {
        // Exactly one code is requested, for the receive form.
        val count = 1
        InboundApi.createRandomCode(tag, count, object : OnHttpListener<CreateRandomCodeResp> {
            override fun onSucceed(result: CreateRandomCodeResp) {
                (view as ReceiveCarView).onGetCode(result.data)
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

    fun getCarUsage(tag: LifecycleOwner) {
        CustomerApi.getCarUsage(tag, object : OnHttpListener<CarUsageListResp> {
            override fun onSucceed(result: CarUsageListResp?) {
                // The usage list may be null and is passed to the view unchecked.
                view?.onGetCarUsage(result?.data)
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
