/*
 * Paged list of advance-collection records; each Data item holds the server's raw fields plus
 * derived display values. One status string feeds three different label tables (plain, refund and
 * audit) and two colour lookups. The same code therefore reads differently depending on which
 * getter a screen calls. An unknown or null status gives an empty label.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BasePageResponse

/**
 * 暂收费用列表
 */
class AdvanceCollectionListResp :
    BasePageResponse<List<AdvanceCollectionListResp.Data>>() {

    class Data {
        /**
         * 申请金额
         */
        var applyAmount: String? = null

        /**
         * 申请时间
         */
        var applyTime: String? = null

        /**
         * 审核人ID
         */
        var auditId: String? = null

        /**
         * 审核人姓名
         */
        var auditName: String? = null

        /**
         * 审核时间
         */
        var auditTime: String? = null
        var commissionCharge: String? = null

        /**
         * 创建时间
         */
        var createTime: String? = null

        /**
         * 数据来源
         */
        var dataSource: String? = null

        /**
         * 所属车商
         */
        var dealerId: String? = null
        var dealerName: String? = null

        /**
         * 流程类型
         */
        var flowType: String? = null

        /**
         * ID
         */
        var id: String? = null

        /**
         * 申请人id
         */
        var makerId: String? = null
        var makerName: String? = null

        /**
         * 支付截图
         */
        var payImg: String? = null

        /**
         * 收据编号
         */
        var receiptNo: String? = null

        /**
         * 备注
         */
        var remark: String? = null
        var sourceReceiptNo: String? = null

        /**
         * 申请状态(0: 未审核, 1: 已审核, 2: 已拒绝)
         */
        var status: String? = null

        /**
         * 交易流水号
         */
        var transactionNumber: String? = null

        /**
         * 更新时间
         */
        var updateTime: String? = null

        /**
         * 获取退款的状态文字
         */
        val statusReturnString: String get() {
            // Refund view: "1" reads as refunded and "3" as awaiting refund, while statusString
            // shows both as audited.
            return when (status) {
                "0" -> "未审核"
                "1" -> "已退款"
                "2" -> "已审核拒绝"
                "3" -> "待退款"
                "4" -> "已拒绝退款"
                else -> ""
            }
        }

        /**
         * 获取订单的状态 0：未审核 2：已拒绝 其余：已审核
         */
        val statusString: String get() {
            // Codes "3" to "6" all collapse to the audited label; only "0", "1" and "2" are told
            // apart, with "1" also audited.
            return when (status) {
                "0" -> "未审核"
                "1" -> "已审核"
                "2" -> "已拒绝"
                "3" -> "已审核"
                "4" -> "已审核"
                "5" -> "已审核"
                "6" -> "已审核"
                else -> ""
            }
        }

        /**
         * 获取审核的状态 0：未审核 3：已审核 4：已拒绝
         */
        val statusAuditString: String get() {
            // Audit view maps only "0", "3" and "4"; here "1" and "2" give an empty string.
            return when (status) {
                "0" -> "未审核"
                "3" -> "已审核"
                "4" -> "已拒绝"
                else -> ""
            }
        }

        /**
         * 状态文字的颜色
         */
        val statusFrontColor: Int get() {
            // Paired with statusBackColor case by case. "2" gives white text on a red background.
            // "1" and every unlisted code share colorPrimary text on color_bg_ff_30.
            return when (status) {
                "0" -> ColorUtils.getColor(R.color.color_text_1a)
                "1" -> ColorUtils.getColor(R.color.colorPrimary)
                "2" -> ColorUtils.getColor(R.color.white)
                else -> ColorUtils.getColor(R.color.colorPrimary)
            }
        }

        /**
         * 状态背景的颜色
         */
        val statusBackColor: Int get() {
            // Change together with statusFrontColor; "2" is the only code with a red background.
            return when (status) {
                "0" -> ColorUtils.getColor(R.color.color_text_1a_30)
                "1" -> ColorUtils.getColor(R.color.color_bg_ff_30)
                "2" -> ColorUtils.getColor(R.color.red)
                else -> ColorUtils.getColor(R.color.color_bg_ff_30)
            }
        }
    }
}
