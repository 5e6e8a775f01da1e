package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 * 新增/修改会员的结果: the saved member, turned into a list item by MemberListResp.Data(data).
 */
class CreateMemberResp : BaseResponse<CreateMemberResp.Data>() {

    class Data {
        var id: String = ""
        var name: String? = null
        var contact: String? = null
        var mobile: String? = null
        var city: String? = null
        var nature: String? = null
    }
}
