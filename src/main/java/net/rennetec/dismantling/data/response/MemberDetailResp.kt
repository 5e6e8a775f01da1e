package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.CreateMemberReq

/**
 * 会员(经销商)详情; the editable fields are the ones CreateMemberReq sends.
 */
class MemberDetailResp : BaseResponse<MemberDetailResp.Data>() {

    class Data {
        var id: String = ""
        var name: String? = null //公司名称
        var alias: String? = null //公司简称
        var contact: String? = null
        var mobile: String? = null
        var province: String? = null
        var city: String? = null
        var remark: String? = null

        /**
         * 会员性质: "1" 个人, "2" 公司.
         */
        var nature: String? = null
        var updateTime: String? = null

        /**
         * 客户来源; never null, empty when the member has none.
         */
        var memberSource: OptionEntity = OptionEntity()

        /**
         * 会员类型 (code as nature); never null, empty when the member has none.
         */
        var memberType: OptionEntity = OptionEntity()
        var images: CreateMemberReq.Images? = null
    }
}
