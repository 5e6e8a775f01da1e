/*
 * Request body for passing or rejecting a car fee application, with an optional signature image
 * remark.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

class AddCarFeeApplyAuditReq(private val isPass: Boolean) : BaseRequest {
    var bizId: String? = null
    var id: String? = null
    var remark: Remark? = null

    /**
     * The private constructor flag is fixed for the object's life and chooses the pass or reject
     * endpoint.
     */
    override fun getApi(): String =
         if (isPass) "/business-dismantling/cost/audit/pass" else "/business-dismantling/cost/audit/reject"

    class Remark {
        var signImage: String? = null
    }
}
