/*
 * Response whose data is a mutable list of payment steps, each with creation details, payment
 * image strings and a refusal reason.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

class PayStepResp : BaseResponse<MutableList<PayStepResp.Data>>() {

    class Data {
        var createTime: String? = null
        var createUserName: String? = null
        var payImg = ArrayList<String>()
        var refusePayReason: String? = null
    }
}
