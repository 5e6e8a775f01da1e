/*
 * Models one page of inbound car records. The boolean handleStatus drives both a stored-or-pending
 * label and that label's colour.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BasePageResponse

class InboundListResp : BasePageResponse<List<InboundListResp.Data>>() {

    class Data {
        var id: String? = null
        /**
         * The brand and carNumber fields are non-null with placeholder text, unlike the other
         * fields.
         */
        var brand: String = "暂无品牌"
        var carCode: String? = null
        var carId: String? = null
        var entryTime: String? = null
        var model: String? = null
        var handleId: String? = null
        var vin: String? = null
        var carNumber:String="暂无车牌"
        var handleStatus: Boolean = false



        val handleStatusString: String
            get() = if (handleStatus) {
                "已入库"
            } else {
                "待入库"
            }

        /**
         * The colour is colorPrimary when handled and color_text_94_ff when pending, resolved from
         * resources on each read.
         */
        val handleStatusColor: Int
            get() = if (handleStatus) {
                ColorUtils.getColor(R.color.colorPrimary)
            } else {
                ColorUtils.getColor(R.color.color_text_94_ff)
            }
    }
}
