/*
 * Builds and sends a self-delivery request for one customer and one car, and fetches a generated
 * code and car-usage options for the same screen. checkData validates the form in a fixed order,
 * copies the selected car's stored fields, and overlays any values the user entered. It then
 * collects image entries, nests everything into one customer item holding one car item, and posts
 * it through DispatchApi. All three requests report to the attached view the same way: showLoading
 * on start, dismissLoading on end, and failures wrapped in NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.hjq.http.listener.OnHttpListener

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.BrandEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.SelfDeliveryReq
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.data.response.CarUsageListResp
import net.rennetec.dismantling.data.response.CreateRandomCodeResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.data.response.ReceiveCarDetailResp
import net.rennetec.dismantling.mvp.view.SelfDeliveryView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import net.rennetec.dismantling.net.api.DispatchApi
import net.rennetec.dismantling.net.api.InboundApi
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Call

class SelfDeliveryPresenter : BaseUploadPresenter<SelfDeliveryView>() {

    /**
     * Takes the raw form values. The nullable String and Date parameters are optional overrides,
     * while customer, car, expected freight, pickup contact, contact phone and code are required;
     * nothing is sent unless every required check passes.
     */
    fun checkData(
        tag: LifecycleOwner,
        customerInfo: CustomerListResp.Data?, carInfo: CarListResp.Data?,
        trailCarNumber: String?, trailDriver: String?, trailDriverMobile: String?,
        expectFreight: String?, type: String?, oilType: String?, plateType: String?,
        useNature: String?, brandInfo: BrandEntity?, year: String?, color: String?,
        engineNumber: String?, capacity: String?, vehicle: String?, registerDate: Date?,
        bodyLength: String?, applyTime: Date?, drivingLicense: String?, drivingLicense2: String?,
        imgList: MutableList<ImageEntity>, givePerson: String, givePersonMobile: String, code: String,
        otherImgList: MutableList<ImageEntity>, remark: String
    ) {
        // Checks run one at a time and return on the first failure, so the view gets at most one
        // onCheckError message per call. For example, with both customer and car missing, only the
        // customer prompt appears.
        if (customerInfo == null) {
            onCheckError("请选择客户")
            return
        }
        if (carInfo == null) {
            onCheckError("请选择车辆")
            return
        }
        // StringUtils.isEmpty is true for null or a zero-length string, so a value made only of
        // spaces passes this check and the later ones.
        if (StringUtils.isEmpty(expectFreight)) {
            onCheckError("请输入预计费用")
            return
        }
        if (StringUtils.isEmpty(givePerson)) {
            onCheckError("请输入取车联系人")
            return
        }
        if (StringUtils.isEmpty(givePersonMobile)) {
            onCheckError("请输入取车联系人电话")
            return
        }
        if (StringUtils.isEmpty(code)) {
            onCheckError("请生成编码")
            return
        }
        // Optional trailer and remark fields are set only when non-empty; otherwise the request
        // keeps whatever SelfDeliveryReq holds by default.
        val request = SelfDeliveryReq()
        if (!StringUtils.isEmpty(trailCarNumber)) {
            request.trailCarNumber = trailCarNumber
        }
        if (!StringUtils.isEmpty(trailDriver)) {
            request.trailDriver = trailDriver
        }
        if (!StringUtils.isEmpty(trailDriverMobile)) {
            request.trailDriverMobile = trailDriverMobile
        }
        if (!StringUtils.isEmpty(remark)) {
            request.remarks = remark
        }
        // expectFreight is known to be non-empty here because of the earlier check, and it is
        // stored in the form returned by CommonUtils.yuan2Fen.
        request.expectFreight = CommonUtils.yuan2Fen(expectFreight)
        val customerItem = SelfDeliveryReq.CustomerItem()
        customerItem.custId = customerInfo.id
        customerItem.givePerson = givePerson
        customerItem.givePersonMobile = givePersonMobile
        val car = SelfDeliveryReq.CarListItem()
        car.carId = carInfo.id
        // The car payload starts as a copy of each listed field from the selected carInfo, plus
        // the generated code. Any field the user leaves blank therefore falls back to the stored
        // car value.
        val carInfoString = ReceiveCarDetailResp.Car()
        carInfoString.vin = carInfo.vin
        carInfoString.carNumber = carInfo.carNumberString
        carInfoString.type = carInfo.type
        carInfoString.oilType = carInfo.oilType
        carInfoString.useNature = carInfo.useNature
        carInfoString.plateType = carInfo.plateType
        carInfoString.brandModel = carInfo.brandModel
        carInfoString.brand = carInfo.brand
        carInfoString.brandId = carInfo.brandId
        carInfoString.model = carInfo.model
        carInfoString.modelId = carInfo.modelId
        carInfoString.series = carInfo.series
        carInfoString.seriesId = carInfo.seriesId
        carInfoString.year = carInfo.year
        carInfoString.engineNumber = carInfo.engineNumber
        carInfoString.capacity = carInfo.capacity
        carInfoString.vehicle = carInfo.vehicle
        carInfoString.color = carInfo.color
        carInfoString.registerDate = carInfo.registerDate
        carInfoString.bodyLength = carInfo.bodyLength
        carInfoString.applyTime = carInfo.applyTime
        carInfoString.province = carInfo.province
        carInfoString.city = carInfo.city
        carInfoString.region = carInfo.region
        carInfoString.address = carInfo.address
        carInfoString.randomCode = code
        // Form values replace the copied ones only when non-empty. For example, an empty color
        // keeps carInfo.color, while a non-empty year replaces carInfo.year.
        if (!StringUtils.isEmpty(type)) carInfoString.type = type
        if (!StringUtils.isEmpty(oilType)) carInfoString.oilType = oilType
        if (!StringUtils.isEmpty(plateType)) carInfoString.plateType = plateType
        if (!StringUtils.isEmpty(useNature)) carInfoString.useNature = useNature
        // A chosen brand replaces brand, series and model together with their ids, so the names
        // and ids all come from the same source.
        if (brandInfo != null) {
            carInfoString.brand = brandInfo.brand
            carInfoString.brandId = brandInfo.brandId
            carInfoString.series = brandInfo.series
            carInfoString.seriesId = brandInfo.seriesId
            carInfoString.model = brandInfo.model
            carInfoString.modelId = brandInfo.modelId
        }
        if (!StringUtils.isEmpty(year)) carInfoString.year = year
        if (!StringUtils.isEmpty(color)) carInfoString.color = color
        if (!StringUtils.isEmpty(engineNumber)) carInfoString.engineNumber = engineNumber
        if (!StringUtils.isEmpty(capacity)) carInfoString.capacity = capacity
        if (!StringUtils.isEmpty(vehicle)) carInfoString.vehicle = vehicle
        // registerDate is written as a date-only yyyy-MM-dd string in the device locale, while
        // applyTime below uses the TimeUtils default pattern, which also carries the time of day.
        if (registerDate != null) {
            carInfoString.registerDate = TimeUtils.date2String(
                registerDate,
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            )
        }
        if (!StringUtils.isEmpty(bodyLength)) carInfoString.bodyLength = bodyLength
        if (applyTime != null) {
            carInfoString.applyTime = TimeUtils.date2String(applyTime)
        }
        // Image entries go into the car's own images list, each tagged with a code that names the
        // kind of picture.
        val entityList = carInfoString.images
        // At most one drivingLicense entry is kept. If the list already has one, its name is
        // overwritten with the new value; otherwise a new entry is appended.
        if (!StringUtils.isEmpty(drivingLicense)) {
            if (hasImage(entityList)) {
                for (entity in entityList) {
                    if (entity.code == "drivingLicense") {
                        entity.name = drivingLicense
                        entityList[entityList.indexOf(entity)] = entity
                        break
                    }
                }
            } else {
                val image = OptionEntity()
                entityList.add(image.setImageInfo("drivingLicense", drivingLicense!!))
            }
        }
        // travelPhoto entries are always appended, with no check for an existing one.
        if (!StringUtils.isEmpty(drivingLicense2)) {
            val image = OptionEntity()
            entityList.add(image.setImageInfo("travelPhoto", drivingLicense2!!))
        }
        // Entries flagged isAddBtn are skipped. Every other entry adds its uploadUrl, coded other
        // here and otherEntrance in the next loop.
        for (imageEntity in imgList) {
            if (!imageEntity.isAddBtn) {
                val image = OptionEntity()
                entityList?.add(image.setImageInfo("other", imageEntity.uploadUrl))
            }
        }
        for (imageEntity in otherImgList) {
            if (!imageEntity.isAddBtn) {
                val image = OptionEntity()
                entityList?.add(image.setImageInfo("otherEntrance", imageEntity.uploadUrl))
            }
        }
        if (entityList.isNotEmpty()) {
            carInfoString.images = entityList
        }
        car.car = carInfoString
        // The request always carries exactly one customer item holding one car item, even though
        // both are built as lists.
        val idList: MutableList<SelfDeliveryReq.CarListItem> = ArrayList()
        idList.add(car)
        customerItem.carList = idList
        val customerList: MutableList<SelfDeliveryReq.CustomerItem> = ArrayList()
        customerList.add(customerItem)
        request.customerList = customerList
        // On success, the view receives only the data field of the response. A null result passes
        // null through to onSuccess instead of reporting an error.
        DispatchApi.selfDelivery(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onSuccess(result?.data)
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
     * Returns true when any entry has code drivingLicense. An empty list returns false, which
     * sends checkData down the append branch.
     */
    private fun hasImage(list: ArrayList<OptionEntity>): Boolean {
        var flag = false
        for (entity in list) {
            if (entity.code == "drivingLicense") {
                flag = true
                break
            }
        }
        return flag
    }

    /**
     * Requests a new code from InboundApi, passing the fixed argument 1, and hands the response
     * data to onGetCode. checkData will not submit while its code parameter is empty.
     */
    fun getRandomCode(tag: LifecycleOwner) {
        InboundApi.createRandomCode(tag, 1, object : OnHttpListener<CreateRandomCodeResp> {
            override fun onSucceed(result: CreateRandomCodeResp) {
                (view as SelfDeliveryView).onGetCode(result.data)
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
     * Loads the car-usage list and passes its data to onGetCarUsage, or null when the result is
     * null.
     */
    fun getCarUsage(tag: LifecycleOwner) {
        CustomerApi.getCarUsage(tag, object : OnHttpListener<CarUsageListResp> {
            override fun onSucceed(result: CarUsageListResp?) {
                view?.onGetCarUsage(result?.data)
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
