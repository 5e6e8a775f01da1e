package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

/**
 * 会员(经销商)列表
 */
class MemberListResp : BasePageResponse<List<MemberListResp.Data>>() {

    class Data() {
        var id: String = ""
        var name: String? = null //经销商名称(公司名称)
        var contact: String? = null //联系人
        var mobile: String? = null
        var city: String? = null

        /**
         * 会员性质: "1" 个人, "2" 公司, the same codes as the receiving-account types.
         */
        var nature: String? = null

        /**
         * The list item of a member just loaded in detail.
         */
        constructor(detail: MemberDetailResp.Data) : this() {
            id = detail.id
            name = detail.name
            contact = detail.contact
            mobile = detail.mobile
            city = detail.city
            nature = detail.nature
        }

        /**
         * The list item of a member just created.
         */
        constructor(created: CreateMemberResp.Data) : this() {
            id = created.id
            name = created.name
            contact = created.contact
            mobile = created.mobile
            city = created.city
            nature = created.nature
        }

        val isPersonal: Boolean
            get() = nature == "1"

        val isCompany: Boolean
            get() = nature == "2"

        /**
         * A null or unknown nature gives "".
         */
        val natureString: String
            get() = when (nature) {
                "1" -> "个人"
                "2" -> "公司"
                else -> ""
            }
    }
}
