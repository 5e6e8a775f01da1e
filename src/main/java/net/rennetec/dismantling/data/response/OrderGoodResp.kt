/*
 * Carries the sellable goods list as BaseResponse data, one Data per good.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 * 可售商品(品名)列表
 */
class OrderGoodResp : BaseResponse<List<OrderGoodResp.Data>>() {

    class Data {
        var id: String? = null
        var name: String? = null
        /**
         * Kept as text, so callers must parse it before doing arithmetic.
         */
        var salesPrice: String? = null //标准售价,分
        var special: Boolean = false //是否特殊商品
    }
}
