/*
 * Carries the customer form sent to the server and picks the update or add endpoint from isEdit,
 * which is fixed at construction. setAddressInfo fills province, city and region from one
 * dash-joined address string, so call it after the address is chosen and before the request is
 * sent.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.annotation.HttpIgnore
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity

class AddCustomerReq(
    @HttpIgnore
    val isEdit: Boolean
) : BaseResponse<AddCustomerReq>(), BaseRequest {

    var idCard: String? = null
    var id = ""

    // 客户名称(个人为姓名)
    var name = ""

    // 联系人
    var contact = ""

    // 性别
    var sex = ""

    // 地址
    var detailAddress = ""

    // 省份
    var province = ""

    // 城市
    var city = ""

    // 地区
    var region = ""

    // 交付地址
    var mailAddress = ""

    // 类别
    var type = ""

    // 手机号码
    var phone = ""

    var images: List<OptionEntity> = ArrayList()

    override fun getApi(): String {
        return if (isEdit) {
            "/business-dismantling/customer/update"

        } else "/business-dismantling/customer/add"
    }

    // 地址格式: 省份-城市-地区-...
    fun setAddressInfo(detailAddress: String) {
        this.detailAddress = detailAddress
        // Example: "A-B-C-D" gives province A, city B and region C. With fewer than three parts,
        // those three fields keep their earlier values, but detailAddress is still replaced.
        val addresses = detailAddress.split("-")
        if (addresses.size >= 3) {
            province = addresses[0]
            city = addresses[1]
            region = addresses[2]
        }
    }
}
