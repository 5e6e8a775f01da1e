/*
 * Response whose data holds two OptionEntity lists, images and handleResult, both starting empty
 * rather than null.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity

class PretreatmentDetailResp : BaseResponse<PretreatmentDetailResp.Data>() {

    class Data {
        var images = arrayListOf<OptionEntity>()
        var handleResult = arrayListOf<OptionEntity>()
    }
}
