/*
 * Paged owner list whose open Data holds owner fields as non-null strings defaulting to empty,
 * with derived gender and type labels; OwnerDetailResp extends it.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.data.request.AddOwnerReq

class OwnerListResp : BasePageResponse<List<OwnerListResp.Data>>() {
    open class Data {
        var id = ""
        var createTime = ""
        var createUserId = ""
        var createUserName = ""
        var chargeUserId: String = ""
        var chargeUserName: String = ""
        var name: String = ""
        var code: String = ""
        var phone: String = ""
        var contact: String = ""
        var idCard: String = ""
        var sex: String = ""
        var city: String = ""
        var province: String = ""
        var detailAddress: String = ""

        /**
         * 邮寄地址
         */
        var mailAddress: String = ""
        var checkPass: Boolean = false
        var dismantNum: String = ""
        var carNum: String = ""
        var cars: List<AddCustomerCarReq>? = null

        //     0 个人 1 机关事业单位 2 个体户  3 企业 4 社会团体 5 其他
        var type: String = ""

        /**
         * Any sex value other than "1", including the empty default, gives the 女 label.
         */
        val gender: String get() {
            return if ("1" == sex) "男" else "女"
        }

        val typeString: String get() {
            // Codes 0 to 5 map to labels; anything else, including the empty default, gives an
            // empty string.
            return when (type) {
                "0" -> "个人"
                "1" -> "机关事业单位"
                "2" -> "个体户"
                "3" -> "企业"
                "4" -> "社会团体"
                "5" -> "其他"
                else -> ""
            }
        }

        constructor()
        /**
         * Copies only id, name and contact from the request; every other field keeps its empty
         * default and cars stays null.
         */
        constructor(request: AddOwnerReq) {
            this.id = request.id
            this.name = request.name
            this.contact = request.contact
        }
    }
}
