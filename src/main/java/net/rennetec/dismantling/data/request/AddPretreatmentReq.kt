/*
 * Request body that marks a car's pretreatment procedure as finished. It sends the car id, the
 * procedure id, and the handling results and images as option lists.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.OptionEntity

class AddPretreatmentReq: BaseRequest {
    override fun getApi(): String {
        return "/business-dismantling/procedures/handle/finish/pre"
    }

    // 车辆id
    var carId: String? = null
    // 供应商工序id
    var procedureId: String? = null


    // 处理结果
    var handleResult: List<OptionEntity>? = null

    // 图片
    var images: List<OptionEntity>? = null



}
