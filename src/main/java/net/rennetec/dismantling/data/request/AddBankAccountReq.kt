/*
 * Bank account record that serves as a request body, with its endpoint given at construction. It
 * also serves as a list item whose type label and colors come from accountType. Its nested
 * business object can be turned into a customer entry.
 */
package net.rennetec.dismantling.data.request

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.http.annotation.HttpIgnore
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.CustomerListResp

class AddBankAccountReq(@HttpIgnore var url: String = "") : BaseRequest {
    override fun getApi(): String {
        return url
    }

    var accountName:String? = null
    var accountType:String? = null
    var amount:String? = null
    var bankAccount:String? = null
    var bankBranch:String? = null
    var bankName:String? = null
    var bizId:String? = null
    var bizName:String? = null
    var bizType:String? = null
    var createTime:String? = null
    var enableStatus:String? = null
    var id:String? = null
    var relationId:String? = null
    var relationType:String? = null
    var remark:String? = null
    var authImgs = ArrayList<String>()
    var bizObj:BizObj? = null

    /**
     * Marked transient, so field-based serializers skip this selection flag.
     */
    @Transient
    var isChecked = false

    /**
     * "1" gives the personal label and "2" the company label, both padded with spaces. Any other
     * value, including null, gives an empty string.
     */
    val accountTypeString: String get() {
        return when (accountType) {
            "1" -> {
              " 个人 "
            }
            "2" -> {
                " 公司 "
            }
            else -> {
                ""
            }
        }
    }
    /**
     * Uses the same cases as the label. Unknown types return -1, which as an ARGB int is opaque
     * white.
     */
    val accountTypeColor: Int get() {
        return when (accountType) {
            "1" -> {
                ColorUtils.getColor(R.color.colorPrimary)
            }
            "2" -> {
                ColorUtils.getColor(R.color.color_text_42)
            }
            else -> {
                -1
            }
        }
    }

    val accountTypeBackColor: Int get() {
        return when (accountType) {
            "1" -> {
                ColorUtils.getColor(R.color.color_bg_ff_30)
            }
            "2" -> {
                ColorUtils.getColor(R.color.color_text_42_30)
            }
            else -> {
                -1
            }
        }
    }

    class BizObj(){
        var bizName:String? = null
        var contact:String? = null
        var idCard:String? = null
        var id:String? = null
        val idCardString get() = if (StringUtils.isEmpty(idCard)) "" else idCard!!
    }

    /**
     * Returns an empty customer when bizObj is null. Otherwise id, bizName and contact must all be
     * non-null, or the !! throws.
     */
    val customerInfo:CustomerListResp.Data get() {
        val customer = CustomerListResp.Data()
        bizObj?.let {
            customer.id = it.id!!
            customer.name = it.bizName!!
            customer.contact = it.contact!!
        }
        return customer
    }
}
