/*
 * Holds the parsed detail of one fee application: the application record, its fee lines, the list
 * of approvers with their check results, the active task and whether a signature is needed.
 * CheckItem combines its two status codes into the label, step name and colour shown for each
 * approver. ActiveTask only reports whether its status has moved away from "0".
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddCarFeeApplyReq

/**
 * 费用申请详情
 */
class AddCarFeeApplyDetailResp : BaseResponse<AddCarFeeApplyDetailResp.Data>() {
    class Data {

        /**
         * Current task of the application; stays null when the payload has none.
         */
        var activeTask: ActiveTask? = null

        /**
         * 费用申请单
         */
        var costApplyV2: CarFeeApplyListResp.Data? = null

        /**
         * 费用列表
         */
        var costPayV2 = arrayListOf<AddCarFeeApplyReq.CarFeeApplyItem>()

        /**
         * 审核人的状态列表
         */
        var checkList = arrayListOf<CheckItem>()

        /**
         * 是否需要签字
         */
        var needSign: Boolean = false

    }

    class CheckItem {
        /**
         * 审核人
         */
        var assignUserId: String? = null

        /**
         * 当前的审核状态
         */
        var checkStatus: String? = null

        /**
         * 审核的时间
         */
        var checkTime: String? = null

        /**
         * 审核人的名称
         */
        var name: String? = null

        /**
         * 拒绝原因
         */
        var refuseReason: String? = null

        /**
         * 审核结果的状态
         */
        var status: String? = null

        /**
         * 判断是否已经拒绝了
         */
        fun isReject(): Boolean = status == "2"

        /**
         * 获取状态的字符串
         */
        val statusString: String get() {
            // The label depends on both codes. checkStatus "1" with status "2" gives "(审核拒绝)".
            // checkStatus "0" shows "(审批中)" only when status is also "0". Any other combination,
            // null included, gives an empty string.
            return when (checkStatus) {
                "1" -> {
                    when (status) {
                        "1" -> {
                            "(审核通过)"
                        }
                        "2" -> {
                            "(审核拒绝)"
                        }
                        else -> ""
                    }

                }
                "0" -> {
                    if (isCurrentStep()) {
                        "(审批中)"
                    } else ""
                }
                else -> ""
            }
        }

        /**
         * 获取状态名称的
         */
        val stepName: String get() {
            // Only checkStatus "-1" marks the initiator row; every other value, null included, is
            // labelled as an approver.
            return when (checkStatus) {
                "-1" -> {
                    "发起申请"
                }
                else -> "审批人"
            }
        }

        /**
         * 审核状态的颜色
         */
        val checkStatusColor get() = when (checkStatus) {
            "1" -> if (isReject()) ColorUtils.getColor(R.color.red) else ColorUtils.getColor(R.color.text_color_blue)
            "2" -> ColorUtils.getColor(R.color.red)
            else -> ColorUtils.getColor(R.color.color_text_39)
        }

        /**
         * 判断是否是当前的步骤
         */
        fun isCurrentStep() = checkStatus == "0" && status == "0"
    }

    class ActiveTask {

        var assignUserId: String? = null

        var status: String? = null

        /**
         * True for any status other than "0", null included, so a task with no status counts as
         * audited.
         */
        val isAudit: Boolean get() {
            return status != "0"
        }
    }
}
