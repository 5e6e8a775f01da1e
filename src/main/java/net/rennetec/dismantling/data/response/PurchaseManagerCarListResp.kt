/*
 * Holds one page of purchase-manager car rows and turns each row's raw fields into display text.
 * The label comes from createStatus, the button text from tabPosition, and imgList reduces the
 * image options to name strings.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils

import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.entity.OptionEntity

class PurchaseManagerCarListResp : BasePageResponse<List<PurchaseManagerCarListResp.Data>>() {

    class Data {
        var carId: String? = null
        var createStatus: String? = null

        var id: String? = null
        var images: ArrayList<OptionEntity> = ArrayList()
        var vin: String? = null

        /**
         * Set by the caller rather than by the status code, and read by btnString; it starts at 0,
         * which gives the first button label.
         */
        var tabPosition: Int = 0;
        var carType: String = ""
        var carNumber: String = "暂无车牌"

        val statusString: String get() {
            // Codes "1" to "14" each map to their own label; null or any other value falls through
            // to the catch-all label.
            return when (createStatus) {
                "1" ->"待对档"
                "2" ->"出函中"
                "3" ->"对档中"
                "4" ->"核档通过"
                "5" ->"核档拒绝"
                "6" ->"待毁型"
                "7" ->"待监销"
                "8" ->"毁型图片已上传"
                "9" ->"待注销"
                "10" ->"待注销需签名"
                "11" ->"退车"
                "12" ->"已退"
                "13" ->"已完成"
                "14" ->"车辆异常"
                else -> "全部"
            }
        }

        val btnString: String get() {
            return when (tabPosition) {
                0 -> "确认价格"
                1 -> "领取"
                2 -> "查看"
                else -> ""
            }
        }

        val imgList: List<String> get() {
            var list = ArrayList<String>()
            for (item in images) {
                // Options with a null or empty name are dropped, so imgList can be shorter than
                // images; the non-null assertion below relies on this check.
                if (!StringUtils.isEmpty(item.name)) {
                    list.add(item.name!!)
                }
            }
            return list
        }
    }
}
