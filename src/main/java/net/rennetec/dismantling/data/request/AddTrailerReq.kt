/*
 * Carries a trailer record for saving or updating. isEdit chooses the endpoint, and @HttpIgnore
 * keeps it out of the body. The addressInfo property splits a dash-joined address into province,
 * city and area on write, and joins those parts back on read.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.annotation.HttpIgnore
import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest

class AddTrailerReq(@HttpIgnore val isEdit: Boolean) : BaseRequest {

    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String {
        return if (isEdit) "/business-dismantling/trailCar/update" else "/business-dismantling/trailCar/save"
    }

    fun getValidString(): String {
        // Only "1" and "0" are mapped; null or any other code gives an empty string.
        when (valid) {
            "1" -> return "有效"
            "0" -> return "无效"
        }
        return ""
    }


    var remarks: String? = null
    var imageInfo: ImageInfo? = null

    var carNumber: String = "暂无车牌"
    var deadWeight: String? = null
    var id: String? = null
    var valid: String? = null//0-无效；1-有效
    val companyContact: String? = null
    val companyMobile: String? = null
    var companyId: String? = null
    var driver: String? = null
    var contact: String? = null
    var company: String? = null
    val updateTime: String? = null

    var province: String? = null
    var city: String? = null
    var area: String? = null

    /**
     * 按 "省-市-区" 格式拆分地址，不足三段时不做修改
     */
    var addressInfo: String
        set(detailAddress) {
        val ls = detailAddress.split("-")
        if (ls.size >= 3) {
            province = ls[0]
            city = ls[1]
            area = ls[2]
        }
    }
        get() {
        // Rebuilds the address from the three stored parts, so setting "A-B-C-D" stores A, B and C
        // and reads back "A-B-C".
        return "$province-$city-$area"
    }

    class ImageInfo {
        var travelPhoto: MutableList<String>? = null

        var licensePhoto: MutableList<String>? = null

        var driverPhoto: MutableList<String>? = null

    }
}
