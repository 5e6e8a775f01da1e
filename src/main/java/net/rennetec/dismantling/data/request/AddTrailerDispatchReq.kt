/*
 * Holds a trailer dispatch bill for the server, sent either as a draft or as a final save
 * depending on the constructor flag. The bill nests customers, and each customer holds its own
 * list of cars. The workTypeString and carNumberString getters turn stored values into display
 * text. getApi reads isDraft, and @HttpIgnore keeps that flag out of the request body.
 */
package net.rennetec.dismantling.data.request

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.annotation.HttpIgnore
import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest

class AddTrailerDispatchReq(@HttpIgnore private val isDraft: Boolean) : BaseRequest {
    var trailCarNumber: String? = null//车牌号
    var trailCarId: String? = null//挂车id


    var dispatchType: String? = null
    var workType: String? = null // 任务类型 1拖回厂区 2拖车还车 3拖车移库

    var trailDriverMobile: String? = null // 挂车司机联系方式
    var trailDriver: String? = null // 挂车司机
    var customerList: MutableList<CustomerListItem> = mutableListOf()
    var id: String? = null
    var dispatchTime: String? = null // 调度时间
    var expectTime: String? = null // 预计提车时间
    var expectArrivalTime: String? = null // 预计抵达时间
    var remarks: String? = null // 备注
    var freight: String? = null //运费
    var expectFreight: String? = null // 预计运费



    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String {
        // isDraft is fixed at construction, so an instance always targets the same endpoint: true
        // selects saveDraft and false selects save.
        return if (isDraft) "/business-dismantling/dispatchBill/saveDraft" else "/business-dismantling/dispatchBill/save"
    }


    class CustomerListItem {
        var name: String? = null

        var custId: String? = null

        var contact: String? = null

        var dispatchCode: String? = null

        /**
         * 是否选择返回
         */
        @Transient
        var isReturn = false

        var givePerson: String? = null

        var givePersonMobile: String? = null

        var carList: MutableList<CarListItem> = mutableListOf()

    }

    class CarListItem {

        var carNumber: String = "暂无车牌"

        var relationId: String? = null

        var carAddress: String? = null


        var vin: String? = null


        var carModel: String? = null

        var carBrand: String? = null

        var carId: String? = null

        var chargeMobile: String? = null


        var chargeUser: String? = null

        val carNumberString: String get() {
            // Falls back to the no-plate text when carNumber has been set to an empty string.
            return if (StringUtils.isEmpty(carNumber)) "暂无车牌" else carNumber
        }

    }

    val workTypeString: String get() {
        // Only the three listed codes are mapped. Null or any other value yields an empty string;
        // for example, "2" gives 拖车还车.
        when (workType) {
            "1" -> return "拖回厂区"
            "2" -> return "拖车还车"
            "3" -> return "拖车移库"
        }
        return ""
    }

}
