/*
 * Builds the request that finishes the destruction step for one car, sending the car and procedure
 * ids, plate details and images to a fixed endpoint.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.OptionEntity

class AddDestructionReq : BaseRequest {

    var carId: String? = null
    var procedureId: String? = null
    var procedures: Procedures? = null
    var images = ArrayList<OptionEntity>()

    override fun getApi(): String {
        return "/business-dismantling/procedures/handle/finish/destruct"
    }


    /**
     * Nested plate data sent inside procedures; plateCount stays zero until it is set.
     */
    class Procedures {
        // 	牌照起始位置(必填)  全国统一:(135404)  联网销毁号一般为四位或五位
        var plateLocation: String? = null

        // 	 牌照号码数量(必填)  按照联网销毁号起始位置：若为四位则只能填四个或者2个，如（1951）or（1951、1952），若为五位的话只能填写5个，如（19501）
        var plateCount: Int = 0


    }
}
