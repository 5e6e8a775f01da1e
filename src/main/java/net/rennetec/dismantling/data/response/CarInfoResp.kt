/*
 * Models a single vehicle record whose fields arrive as strings, and turns the nature and status
 * codes into labels and colours. Several fields start with placeholder text, which shows until a
 * value is assigned. Data is open, and CheckOutListResp reuses it as its list element type.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity

class CarInfoResp : BaseResponse<CarInfoResp.Data>() {
    open class Data {
        var brand = "暂无品牌"
        var brandModel = "暂无品牌"
        var carId: String? = null
        var carNature: String? = null
        var carNumber = "暂无车牌"
        var dismantlingTime = "暂未拆解"
        var distributeTime: String? = null
        var distributor: String? = null

        var entryTime: String? = null
        var expectPickTime = "暂无"
        var finishTime = "暂无"
        var handleId: String? = null
        var id: String? = null
        var model: String? = null
        var pickMobile: String? = null
        var pickUser: String? = null
        var plateCount = 0
        var procedureId: String? = null
        var remark: String? = null
        var status: String? = null
        var useNature: String? = null
        var vin: String? = null
        var carCode:String? = null//车辆编码
        var warehouse = "空" //默认空

        var handled = arrayListOf<String>()
        var images = arrayListOf<OptionEntity>()

        /**
         * Keyed on carNature "2", the same code that useNatureString and useNatureColor treat as
         * supervised.
         */
        val isSupervise: Boolean get() = carNature == "2"

        val useNatureString: String
            get() {
                // Reads carNature rather than useNature, so useNature never affects this label or
                // its colour.
                return when (carNature) {
                    "1" -> "非监销"
                    "2" -> "监销"
                    else -> ""
                }
            }
        val useNatureColor: Int
            get() {
                // Colours come from ColorUtils.getColor with resource ids, looked up again on each
                // read of the getter.
                return when (carNature) {
                    "1" -> ColorUtils.getColor(R.color.color_text_29)
                    "2" -> ColorUtils.getColor(R.color.red)
                    else -> ColorUtils.getColor(R.color.color_text_33)
                }
            }

        val statusString: String
            get() {
                return when (status) {
                    "0" -> "未办理"
                    "1" -> "已退回"
                    "2" -> "已完成"

                    else -> ""
                }
            }
        val statusColor: Int
            get() {
                // Only status "1" gets red; "0", "2" and any other value share one colour.
                return when (status) {
                    "0" -> ColorUtils.getColor(R.color.color_text_94_ff)
                    "1" -> ColorUtils.getColor(R.color.red)
                    "2" -> ColorUtils.getColor(R.color.color_text_94_ff)
                    else -> ColorUtils.getColor(R.color.color_text_94_ff)
                }
            }
    }
}
