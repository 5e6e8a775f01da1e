/*
 * Marks the rubbing step of a car's procedure as finished, posting images with the car and
 * procedure ids.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity

/**
 * Implements BaseRequest while also extending BaseResponse typed to this same class.
 */
class AddRubbingReq : BaseResponse<AddRubbingReq>(), BaseRequest {

    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String = "/business-dismantling/procedures/handle/finish/rubbing"


    var images: ArrayList<OptionEntity> = ArrayList()
    var carId: String?= null
    var procedureId: String?= null
}
