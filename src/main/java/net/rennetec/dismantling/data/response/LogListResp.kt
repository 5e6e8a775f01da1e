/*
 * Describes a list of log entries, each with an optional Expand whose status code Expand turns
 * into a display label and a resolved color.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseResponse

class LogListResp : BaseResponse<List<LogListResp.Data>>() {

    class Data{
        var name: String? = null
        var time: String? = null
        var content: String? = null
        var title: String? = null
        var expand: Expand? = null
    }

    class Expand{
        var status: String? = null // 状态：0 未审核、1 已退款、2 已审核拒绝、3 待退款、4 已拒绝退款
        /**
         * A null or unrecognised status yields an empty label.
         */
        val statusString: String get() {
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
         * Resolves a resource color through ColorUtils on every read; codes 1 and 3 share one
         * color, 2 and 4 share another, and unknown or null codes fall back to the code 0 color.
         */
        val statusColor: Int get() {
            return when (status) {
                "0" -> ColorUtils.getColor(R.color.color_text_29)
                "1" -> ColorUtils.getColor(R.color.text_color_blue)
                "2" -> ColorUtils.getColor(R.color.red)
                "3" -> ColorUtils.getColor(R.color.text_color_blue)
                "4" -> ColorUtils.getColor(R.color.red)
                else -> ColorUtils.getColor(R.color.color_text_29)
            }
        }
    }
}
