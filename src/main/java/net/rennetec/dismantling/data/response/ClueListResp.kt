/*
 * Models a paged list of clues. Each Data item is also a BaseRequest, so the same object can be
 * sent to the handling endpoint. Every derived label, colour and flag is computed from the status
 * code on each read. "00" maps to pending and unclaimed, "01" to pending and claimed, "11" to
 * valid, and "21" to invalid.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.OptionEntity

class ClueListResp : BasePageResponse<List<ClueListResp.Data>>() {
    class Data : BaseRequest {
        /**
         * Gives the request path used when this same clue object is sent as a handling request.
         */
        override fun getApi(): String {
            return "/business-dismantling/appointment/handle"
        }

        /**
         * Unknown or null status gets the same pending label as "00" and "01".
         */
        val statusString: String get() {
            return when (status) {
                "00" -> "待处理"
                "01" -> "待处理"
                "11" -> "有效"
                "21" -> "无效"
                else -> "待处理"
            }
        }

        /**
         * Only "00" and "01" produce a claim label; handled, unknown or null statuses give an
         * empty string.
         */
        val receiveStatus: String get() {
            return when (status) {
                "00" -> "待领取"
                "01" -> "已领取"
                "11" -> ""
                "21" -> ""
                else -> ""
            }
        }

        /**
         * Only "01" uses color_bg_03; every other status, including null, uses colorPrimary.
         */
        val receiveColor: Int get() {
            return when (status) {
                "00" -> ColorUtils.getColor(R.color.colorPrimary)
                "01" -> ColorUtils.getColor(R.color.color_bg_03)
                "11" -> ColorUtils.getColor(R.color.colorPrimary)
                "21" -> ColorUtils.getColor(R.color.colorPrimary)
                else -> ColorUtils.getColor(R.color.colorPrimary)
            }
        }

        /**
         * True only for the handled codes "11" and "21"; null or pending codes give false.
         */
        val isHandle: Boolean get() {
            return status == "11" || status == "21"
        }

        /**
         * Only "00" can be claimed; "01" is already claimed, and handled codes are excluded.
         */
        fun canReceive(): Boolean {
            return status == "00"
        }

        /**
         * The button offers claiming only for "00"; every other status, including null, shows the
         * view-details text.
         */
        val btnString: String get() {
            return when (status) {
                "00" -> "领取线索"
                "01" -> "查看详情"
                "11" -> "查看详情"
                "21" -> "查看详情"
                else -> "查看详情"
            }
        }


        var authMobile: String? = null
        var brandModel: String? = null
        var contact: String? = null
        var createTime: String? = null
        var expectDate: String? = null
        var handleTime: String? = null
        var handleUserId: String? = null
        var handleUserName: String? = null
        var id: String? = null
        var name: String? = null
        var sex: String? = null
        var source: String? = null
        var status: String? = null
        var tenantId: String? = null
        var trailAddress: String? = null
        /**
         * Defaults to true until assigned.
         */
        var needTrail: Boolean = true
        /**
         * Placeholder plate text kept unless the field is assigned.
         */
        var carNumber: String = "暂无车牌"
        var images: ArrayList<OptionEntity> = arrayListOf()

    }

}
