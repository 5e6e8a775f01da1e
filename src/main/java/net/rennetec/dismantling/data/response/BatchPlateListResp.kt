/*
 * Paged list of plate stock records. Every label and the colour in each Data depend on status,
 * where "1" is inbound and "2" is outbound, and the plate items sit in list. The person prefix,
 * the record name and the status label are separate strings chosen from the same code.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.request.AddBatchPlateReq

class BatchPlateListResp : BasePageResponse<List<BatchPlateListResp.Data>>() {

    class Data {

        // 1批次车牌入库单 2 批次车牌出库单
        var status: String? = null

        var createTime: String? = null //创建时间
        var createUserName: String? = null

        var handlerName: String? = null
        var handlerTime: String? = null

        var image: String? = null
        var batchLocation: String? = null

        // Item
        var list: ArrayList<AddBatchPlateReq.Item> = ArrayList()

        /**
         * 类型文案
         */
        val typeString: String get() {
            // The prefix names the person who delivered or received the plates. Here and in the
            // next two labels, any other status, null included, yields an empty string.
            return when (status) {
                "1" -> "送牌人 : "
                "2" -> "领牌人 : "
                else -> ""
            }
        }

        /**
         * 名称文案
         */
        val nameString: String get() {
            return when (status) {
                "1" -> "车牌入库单"
                "2" -> "车牌出库单"
                else -> ""
            }
        }

        /**
         * 状态文案
         */
        val statusString: String get() {
            return when (status) {
                "1" -> "车牌入库"
                "2" -> "车牌出库"
                else -> ""
            }
        }

        /**
         * 状态颜色值
         */
        val nameColor: Int get() {
            // The colour is resolved from app resources through ColorUtils on every read. An
            // unknown status shares the inbound colour instead of getting a distinct one.
            return when (status) {
                "1" -> ColorUtils.getColor(R.color.color_bg_03)
                "2" -> ColorUtils.getColor(R.color.colorPrimary)
                else -> ColorUtils.getColor(R.color.color_bg_03)
            }
        }
    }
}
