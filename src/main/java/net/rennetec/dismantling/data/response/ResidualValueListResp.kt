/*
 * Holds one page of residual-value records, each row a mutable Data object whose status code is
 * turned into a display label only when asked.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

class ResidualValueListResp : BasePageResponse<List<ResidualValueListResp.Data>>() {
    class Data {
        /**
         * brand and carNumber default to fixed placeholder labels rather than null, so a row
         * lacking them still shows text.
         */
        var brand: String = "暂无品牌"
        var carId: String? = null
        var carNumber: String = "暂无车牌"
        var code: String? = null
        var dismantleMode: String? = null
        var entryTime: String? = null
        var model: String? = null
        var residualStatus: String? = null
        var residualValueId: String? = null
        var unitPrice: String? = null
        var weight: String? = null

        /**
         * Codes "0", "1" and "2" each return a fixed label; null or any other code falls through
         * to an empty string.
         */
        fun getResidualStatusString(): String {
            when (residualStatus) {
                "0" -> return "待审核"
                "1" -> return "审核通过"
                "2" -> return "审核拒绝"
            }
            return ""
        }
    }
}
