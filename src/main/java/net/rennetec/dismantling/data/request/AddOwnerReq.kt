/*
 * Holds an owner record that serves both as a response model and as an add-or-update request. The
 * isEdit flag chooses between the update and add endpoints. It is marked @HttpIgnore so it is not
 * sent as a parameter. The address helper fills province, city and region from one dash-separated
 * string. The status getters map cooperStatus to a label and a colour.
 */
package net.rennetec.dismantling.data.request

import com.blankj.utilcode.util.ColorUtils
import com.hjq.http.annotation.HttpIgnore
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.base.BaseResponse

open class AddOwnerReq(@HttpIgnore val isEdit: Boolean) : BaseResponse<AddOwnerReq>(),BaseRequest {

    override fun getApi(): String {
      return if (isEdit){
          "/business-dismantling/owner/update"
      }else{
          "/business-dismantling/owner/add"
      }

    }
    var id: String= ""
    var cooperStatus: String= ""
    var createUserName: String= ""
    var createUserId: String= ""
    var createTime: String= ""

    var images: String= ""
    var region: String= ""
    var city: String= ""
    var province: String= ""
    var detailAddress: String= ""
    /**
     * Parts are split on "-". The first three parts become province, city and region, and any
     * further parts are ignored. For example, "A-B-C-D" gives A, B and C. With fewer than three
     * parts, only detailAddress changes and the earlier province, city and region stay.
     */
    fun setAddressInfo(detailAddress: String) {
        this.detailAddress = detailAddress
        val adList = detailAddress.split("-")
        if (adList.size >= 3) {
            this.province = adList[0]
            this.city = adList[1]
            this.region = adList[2]
        }
    }
    var idCard: String= ""
    var contact: String= ""
    var type: String= ""
    var phone: String= ""
    var name: String= ""
    var sex: String= ""
    var custId: String= ""
    var cars: MutableList<AddCustomerCarReq>? = null
    /**
     * Only "1" means cooperated. "0", an empty string or any other value shows as not cooperated.
     * corColor follows the same split.
     */
    val corStatus: String
        get() = when (cooperStatus) {
            "0" -> "未合作"
            "1" -> "已合作"
            else -> "未合作"
        }
    val corColor: Int
        get() {
           return when (cooperStatus) {
               "0" -> ColorUtils.getColor(R.color.color_text_33)
               "1" -> ColorUtils.getColor(R.color.colorPrimary)
               else -> ColorUtils.getColor(R.color.color_text_33)
           }
        }
}
