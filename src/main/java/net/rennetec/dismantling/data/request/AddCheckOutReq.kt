/*
 * Request body confirming a car's destruction check-out from storage, identified by car and
 * procedure ids.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

class AddCheckOutReq : BaseRequest {
    var carId: String? = null
    var procedureId: String? = null
    override fun getApi(): String =
         "/business-dismantling/storage/out/destruct/confirm"
}
