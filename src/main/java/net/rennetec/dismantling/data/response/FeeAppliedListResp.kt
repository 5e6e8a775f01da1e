/*
 * Models one page of fee applications, each tied to a car and a customer. Getters map the car
 * status, payment status and fee type codes to Chinese labels and rerun on every read. A null or
 * unmatched code gives an empty string.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

/**
 * 申请
 */
class FeeAppliedListResp : BasePageResponse<List<FeeAppliedListResp.Data>>() {

    class Data {
        var billId: String? = null
        var carId: String? = null
        var vin: String? = null
        /**
         * The plate is non-null with a no-plate placeholder, so that text stays unless a plate
         * value replaces it.
         */
        var carNumber:String="暂无车牌"
        var applyAmount: String? = null
        var createTime: String? = null
        var createUserId: String? = null
        var costId: String? = null
        var payId: String? = null
        var custId: String? = null
        var name: String? = null
        var type: String? = null
        /**
         * This is the car's status code, not the payment state, which payStatus carries.
         */
        var status: String? = null //0 已创建 1 已入场 2 已报废 3 已退车
        var createUserName: String? = null
        var remarks: String? = null
        var accId: String? = null
        var payAmount: String? = null
        /**
         * The payment code runs from 1 to 7. Code "1" maps to the applied label only, although the
         * code list also names it awaiting payment.
         */
        var payStatus: String? = null

        /**
         * 状态 0 已创建 1 已入场 2 已报废 3 已退车
         */
        val statusString: String
            get() {
                return when (status) {
                    "0" -> "已创建"
                    "1" -> "已入场"
                    "2" -> "已报废"
                    "3" -> "已退车"
                    else -> ""
                }
            }

        /**
         * 打款状态 1:已申请/待付款  2:支付成功  3:支付失败   4:部分支付  5:驳回/作废  6:取消/待退回  7:已退款
         */
        val payStatusString: String
            get() {
                return when (payStatus) {
                    "1" -> "已申请"
                    "2" -> "支付成功"
                    "3" -> "支付失败"
                    "4" -> "部分支付"
                    "7" -> "已退款"
                    "6" -> "取消/待退回"
                    "5" -> "驳回/作废"
                    else -> ""
                }
            }

        /**
         * 费用类型 14 运费；15 预付款；16 车款；17 拖车费
         */
        val typeString: String
            get() = when (type) {
                "14" -> "运费"
                "15" -> "预付款"
                "16" -> "车款"
                "17" -> "拖车费"
                else -> ""
            }
    }
}
