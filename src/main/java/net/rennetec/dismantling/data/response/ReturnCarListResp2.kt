/*
 * Holds one page of refund rows plus a page-level wrongCarNumbers list, and gives each row derived
 * labels for refund status, refund type and the supplement flag.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

class ReturnCarListResp2 : BasePageResponse<List<ReturnCarListResp2.Data>>() {

    /**
     * Sits on the page wrapper rather than on each row, and starts as an empty list.
     */
    val wrongCarNumbers = arrayListOf<String>()

    class Data {
        var carCount: String? = null
        var carId: String? = null
        var carNumber: String? = null
        var charger: MacroListResp.Data? = null
        var createTime: String? = null
        var createUserName: String? = null
        var custId: String? = null
        var custPhone: String? = null
        var customerIdCard: String? = null
        var customerName: String? = null
        var id: String? = null
        var refundAmount: String? = null
        var refundStatus: String? = null
        var refundType: String? = null
        var vin: String? = null
        // isChecked, needSupplement and reason have non-null defaults (false, 0 and an empty
        // string) that hold until assigned.
        var isChecked: Boolean = false
        var needSupplement:Int = 0
        var reason:String = ""

        // Only needSupplement equal to 1 counts; 0, 2 or any other value reads false.
        val isNeedSupplement: Boolean
            get() = needSupplement == 1

        val refundStatusString: String get() {
            return when (refundStatus) {
                "1" -> "已退车"
                "9" -> "已取消"
                else -> ""
            }
        }

        // Types "1" to "3" map to labels; other codes and null give an empty string, the same
        // fallback refundStatusString uses.
        val refundTypeString: String get() {
            return when (refundType) {
                "1" -> "只退车"
                "2" -> "退车退款"
                "3" -> "抵扣车款"
                else -> ""
            }
        }
    }
}
