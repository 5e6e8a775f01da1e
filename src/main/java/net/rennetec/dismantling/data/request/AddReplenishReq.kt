/*
 * Uploads extra procedure details for one car to the replenish endpoint. It carries the car, image
 * options, and pre-handling, destruction and cancellation details, all of them optional.
 * imagesInfo starts empty rather than null.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.DestructInfo
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.PreHandleInfo
import net.rennetec.dismantling.data.response.CarListResp

class AddReplenishReq : BaseRequest {
    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String = "/business-dismantling/procedures/replenish/uploading"
    var id: String?= null
    var car: CarListResp.Data?= null

    var imagesInfo: ArrayList<OptionEntity> = ArrayList()
    var preHandle: PreHandleInfo?= null
    var destruct: DestructInfo?= null
    var cancelInfo: DestructInfo?= null
}
