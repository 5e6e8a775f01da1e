/*
 * Carries the list of dismantling leads as BaseResponse data, each an id and name.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 * 拆解负责人列表
 */
class SplitPeopleResp : BaseResponse<List<SplitPeopleResp.Data>>() {

    class Data {
        var id: String? = null
        var name: String? = null
    }
}
