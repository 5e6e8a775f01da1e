package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddBankAccountReq

/**
 * 拖车公司详情, with the company's receiving accounts and trailers.
 */
class TrailerCompanyDetailResp : BaseResponse<TrailerCompanyDetailResp.Data>() {

    class Data {
        var id: String? = null
        var name: String? = null
        var remarks: String? = null

        /**
         * 是否有效, the same flag as TrailerCompanyListResp.Data.valid.
         */
        var valid: Boolean = false

        /**
         * 收款账户; never null, empty when the company has none.
         */
        var receipts: List<AddBankAccountReq> = ArrayList()

        /**
         * 挂车; never null, empty when the company has none.
         */
        var trailCars: List<TrailerListResp.Data> = ArrayList()

        fun getValidString(): String {
            return if (valid) "有效" else "无效"
        }
    }
}
