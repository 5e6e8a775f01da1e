/*
 * Carries the warehouse list as BaseResponse data, each entry a nullable id and name.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 * 仓库(场地)列表
 */
class WareHouseResp : BaseResponse<List<WareHouseResp.Data>>() {

    class Data {
        var id: String? = null
        var name: String? = null
    }
}
