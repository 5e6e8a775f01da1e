/*
 * Holds one page of car-receiving rows, where each row maps its status and entrance-type codes to
 * display labels. It also swaps an empty plate number for a placeholder.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils

import net.rennetec.dismantling.data.base.BasePageResponse

class ReceiveCarListResp : BasePageResponse<List<ReceiveCarListResp.Data>>() {

    class Data {
        var id: String? = null
        var carNumber: String = "暂无车牌"
        var carId: String? = null
        var vin: String? = null

        var dispatchCode: String? = null
        var entranceType: String? = null

        var givePersonMobile: String? = null
        var givePerson: String? = null

        var status: String? = null

        val statusString: String get() {
            // Only "1" and "2" have labels; null or any other code yields an empty string, and the
            // same holds for entranceTypeString.
            return when (status) {
                "1" -> "待接车"
                "2" -> "已接车"
                else -> ""
            }
        }

        val entranceTypeString: String get() {
            return when (entranceType) {
                "1" -> "拖车入场"
                "2" -> "自送入场"
                else -> ""
            }
        }

        val carNumberString: String get() {
            // carNumber starts as a non-empty placeholder, so this branch only fires once the
            // field has been set to null or an empty value, and it shows a different placeholder.
            if (StringUtils.isEmpty(carNumber)) {
                return "未录入车牌"
            }
            return carNumber;
        }
    }
}
