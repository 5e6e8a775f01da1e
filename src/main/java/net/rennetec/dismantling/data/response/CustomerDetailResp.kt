/*
 * Models the detail payload for one customer. It holds identity, contact, address and owner fields
 * as strings, car and dismantling counts, and nested lists. Those lists are receipt accounts and
 * cars, which reuse request models, and images. Every field is a read-only val with an empty
 * default. Two getters map the sex and type codes to display labels and return an empty string for
 * unknown codes.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.request.AddCustomerCarReq

class CustomerDetailResp : BaseResponse<CustomerDetailResp.Data>() {
    class Data {
        val id: String = ""
        val createTime: String = ""
        val createUserId: String = ""
        val createUserName: String = ""
        val updateTime: String = ""
        val updateUserName: String = ""
        val name: String = ""
        val type: String = ""
        val sex: String = ""
        val idCard: String = ""
        val mailAddress: String = ""
        val contact: String = ""
        val phone: String = ""
        val code: String = ""
        val chargeUserId: String = ""
        val chargeUserName: String = ""
        val province: String = ""
        val city: String = ""
        val detailAddress: String = ""
        /**
         * Counts start at 0 and stay there unless the fields are assigned.
         */
        val carNum: Int = 0
        val dismantNum: Int = 0
        /**
         * Receipt accounts reuse the AddBankAccountReq request model; empty list by default.
         */
        val receipts: List<AddBankAccountReq> = arrayListOf()
        val cars: List<AddCustomerCarReq> = arrayListOf()
        val images: List<OptionEntity> = arrayListOf()
        /**
         * "1" gives male, "2" gives female, and any other value, including the default "", gives
         * an empty string.
         */
        val gender: String get() {
            return when (sex) {
                "1" -> "男"
                "2" -> "女"
                else -> ""
            }
        }

        /**
         * Codes "1" to "6" map to individual, public institution, self-employed, enterprise,
         * social group and other. Anything else gives an empty string.
         */
        val userType: String get() {
            return when (type) {
                "1" -> "个人"
                "2" -> "机关事业单位"
                "3" -> "个体户"
                "4" -> "企业"
                "5" -> "社会团体"
                "6" -> "其他"
                else -> ""
            }
        }

    }
}
