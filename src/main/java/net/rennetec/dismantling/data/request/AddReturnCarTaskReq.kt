/*
 * Confirms a returned dispatch bill and carries meeting, payment, mileage, logistics cost and
 * image details for one car. The constructor flag only picks which confirm endpoint is called.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.annotation.HttpIgnore
import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest

/**
 * HttpIgnore keeps isSelf out of the request parameters, so it only affects routing.
 */
class AddReturnCarTaskReq(@HttpIgnore private val isSelf: Boolean = false) : BaseRequest {
    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    /**
     * Self returns use the selfReturnConfirm path; the default of false gives returnConfirm.
     */
    override fun getApi(): String {
        if (isSelf) return "/business-dismantling/dispatchBill/selfReturnConfirm/"
        return "/business-dismantling/dispatchBill/returnConfirm/"
    }

    //    "meetTime": "",  会面时间
    //    "meetPerson": "", 会面人
    //    "meetPersonMobile": "", 会面人手机号
    //    "meetRemarks": "", 会面备注


    var dispatchCode: String?= null
    var backId: String?= null
    var meetTime: String?= null
    var meetPerson: String?= null
    var meetPersonMobile: String?= null
    var meetRemarks: String?= null
    var payStatus: String?= null
    var imageInfo: List<String>?= null
    var kilometres: String?= null
    var logisticsCost: String?= null
    var carId: String?= null
    var payMode: String?= null
    var payRemarks: String?= null

}
