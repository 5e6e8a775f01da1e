/*
 * Request body finishing the dismantling model choice for a car and procedure, with sale type,
 * warehouse and remark. Its content reuses the inbound request's option structure.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

class AddChooseDismantlingReq : BaseRequest {
    var carId: String? = null
    var procedureId: String? = null
    var remark: String? = null
    var saleType: String? = null
    var type: String? = null
    var warehouse: String? = null

    var content: ArrayList<AddCarInboundReq.Content> = arrayListOf()

    override fun getApi(): String =
         "/business-dismantling/dismantle/model/finish"
}
