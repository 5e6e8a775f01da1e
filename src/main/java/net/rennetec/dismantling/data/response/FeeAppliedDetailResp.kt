/*
 * Models one fee application detail with its car and payee receipts. Getters turn the string codes
 * for payment status, fee type and account type into Chinese labels and colour ints on each read.
 * A null or unmatched code gives an empty label.
 */
package net.rennetec.dismantling.data.response

import android.graphics.Color

import com.blankj.utilcode.util.ColorUtils

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddCustomerCarReq

class FeeAppliedDetailResp : BaseResponse<FeeAppliedDetailResp.Data>() {

    class Data {
        var code: String? = null
        var name: String? = null
        var type: String? = null
        var createUserName: String? = null
        var createTime: String? = null
        var carId: String? = null
        var applyAmount: String? = null
        var payAmount: String? = null
        var payStatus: String? = null
        var contact: String? = null
        var car: AddCustomerCarReq? = null
        /**
         * The receipt list starts empty rather than null, so it can be iterated without a null
         * check when nothing is assigned.
         */
        var receipt: ArrayList<Receipt> = arrayListOf()

        /**
         * 打款状态 1:已申请/待付款  2:支付成功  3:支付失败   4:部分支付  5:驳回/作废  6:取消/待退回  7:已退款
         */
        val payStatusString: String
            get() = when (payStatus) {
                "1" -> "已申请"
                "2" -> "支付成功"
                "3" -> "支付失败"
                "4" -> "部分支付"
                "7" -> "已退款"
                "6" -> "取消/待退回"
                "5" -> "驳回/作废"
                else -> ""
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

    class Receipt {
        var accountName: String? = null
        var bankName: String? = null
        var bankBranch: String? = null
        var bankAccount: String? = null
        var accountType: String? = null
        var applyAmount: String? = null

        /**
         * The labels are padded with a space on each side. Codes other than "1" and "2" give an
         * empty string.
         */
        val accountTypeString: String
            get() = when (accountType) {
                "1" -> " 个人 "
                "2" -> " 公司 "
                else -> ""
            }

        /**
         * This is the text colour paired with the label above. Code "1" uses colorPrimary, "2"
         * uses color_text_42, and anything else is plain white.
         */
        val accountTypeColor: Int
            get() = when (accountType) {
                "1" -> ColorUtils.getColor(R.color.colorPrimary)
                "2" -> ColorUtils.getColor(R.color.color_text_42)
                else -> Color.WHITE
            }

        /**
         * This is the background counterpart of the colour above and uses the _30 colour
         * resources. An unknown code also gives white, so text and background are then both white.
         */
        val accountTypeBackColor: Int
            get() = when (accountType) {
                "1" -> ColorUtils.getColor(R.color.color_bg_ff_30)
                "2" -> ColorUtils.getColor(R.color.color_text_42_30)
                else -> Color.WHITE
            }
    }
}
