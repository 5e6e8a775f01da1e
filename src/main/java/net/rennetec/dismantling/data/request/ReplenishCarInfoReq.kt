/*
 * Carries car and customer ids plus person-in-charge data to the refund supplement path; charger
 * is a MacroListResp.Data value held apart from custName and custPhone.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.MacroListResp

class ReplenishCarInfoReq : BaseRequest {
    var custPhone: String? = null //负责人联系电话
    var custName: String? = null //负责人
    var charger: MacroListResp.Data? = null //负责人
    var custId: String? = null
    var carId: String? = null
    override fun getApi(): String = "/business-dismantling/refund/supplement"
}
