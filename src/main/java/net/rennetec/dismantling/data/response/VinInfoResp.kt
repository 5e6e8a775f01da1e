/*
 * Holds a VIN detail lookup that pairs car data with customer data. hasVin reports a record as
 * present when id is neither null nor empty.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils

import net.rennetec.dismantling.data.base.BaseResponse

/**
 *
 * @description    车架号详情记录
 */
class VinInfoResp : BaseResponse<VinInfoResp.Data>() {
    class Data {
        var id: String? = null
        var car: CarListResp.Data? = null
        var customer: CustomerListResp.Data? = null

        fun hasVin(): Boolean = !StringUtils.isEmpty(id)
    }
}
