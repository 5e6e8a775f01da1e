package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

/**
 * 销售订单列表; amounts are in fen.
 */
class OrderListResp : BasePageResponse<List<OrderListResp.Data>>() {

    class Data {
        var id: String? = null //订单号
        var memberName: String? = null //销售会员
        var amount: String? = null //订单金额
        var amountPaid: String? = null //实付金额
        var createTime: String? = null
        var invoice: Boolean = false //是否开发票

        /**
         * 1 验货中, 2 拆解中, 3 待核销, 4 已失败 (the list filter's codes)
         */
        var status: String? = null

        /**
         * A null or unknown status gives "".
         */
        val statusString: String
            get() = when (status) {
                "1" -> "验货中"
                "2" -> "拆解中"
                "3" -> "待核销"
                "4" -> "已失败"
                else -> ""
            }
    }
}
