/*
 * Models one page of enquiry records. Getters recompute the first image name, the quoting-method
 * label and that label's colour from the raw fields on every read.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.entity.OptionEntity

class EnquiryListResp : BasePageResponse<List<EnquiryListResp.Data>>() {

    class Data {
        var id: String? = null
        var number: String? = null
        var type: String? = null //报价方式 1:按吨；2:按台
        var intentionPrice: String? = null
        var createUserName: String? = null
        var updateTime: String? = null
        var createTime: String? = null
        var headImages: ArrayList<OptionEntity> = arrayListOf()
        var statusArr: ArrayList<String> = arrayListOf()
        val firstImg: String
            get() = when {
                // An empty list or an empty first name gives "", so the non-null assertion below
                // runs only after StringUtils.isEmpty has passed.
                headImages.isEmpty() || StringUtils.isEmpty(headImages.first().name) -> ""
                else -> headImages.first().name!!
            }

        /**
         * 报价方式
         */
        val typeString: String
            get() = when (type) {
                "1" -> "按吨询价"
                "2" -> "按台询价"
                else -> ""
            }

        /**
         * Only type "2" gets the blue colour. Type "1", null and every other code fall back to
         * colorPrimary.
         */
        val typeBg: Int
            get() = when (type) {
                "1" -> ColorUtils.getColor(R.color.colorPrimary)
                "2" -> ColorUtils.getColor(R.color.text_color_blue)
                else -> ColorUtils.getColor(R.color.colorPrimary)
            }
    }
}
