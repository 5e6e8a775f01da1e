/*
 * Paged list of batches, where each row turns raw fields into display text. Completion depends
 * only on status "4": isFinish drives both the status label and the button label. A finished batch
 * shows a details button, and any other status, null included, offers to continue receiving cars.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils
import net.rennetec.dismantling.data.base.BasePageResponse

class BatchEntryListResp : BasePageResponse<List<BatchEntryListResp.Data>>() {
    class Data {

        /**
         * 状态文案
         */
        val statusString: String get() {
            return if (isFinish()) "已完成" else "批次入场中"
        }

        /**
         * 状态按钮文案
         */
        val statusBtnString: String get() {
            return if (isFinish()) "查看详情" else "继续接车"
        }

        /**
         * 是否完成订单
         */
        fun isFinish(): Boolean {
            // Exact comparison, so a null or unexpected status counts as not finished.
            return status == "4"
        }

        // 号单
        var id: String? = null
        var createUserName: String? = null
        var handCode: String? = null
        var status: String? = null // 状态，4 为已完成

        // 车辆 & 拖车
        var carCount: String? = null

        var trailCarNumber: String? = null


        /**
         * 车牌文案
         */
        val trailCarNumberString: String get() {
            return if (StringUtils.isEmpty(trailCarNumber)) "暂无拖车" else trailCarNumber!!
        }

        /**
         * 单号文案
         */
        val handCodeString: String get() {
            // A null or empty order number shows a fixed fallback word.
            return if (StringUtils.isEmpty(handCode)) "无" else handCode!!
        }

        /**
         * 车辆文案
         */
        val carCountString: String get() {
            // For example, carCount "3" gives "3 辆" with a space, while null or "" gives the
            // placeholder.
            return if (StringUtils.isEmpty(carCount)) "暂无接车台数" else "$carCount 辆"
        }
    }
}
