package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 * 批量进场登记的结果: the id of the batch entry just created.
 */
class AddBatchTrailerResp : BaseResponse<AddBatchTrailerResp.Data>() {

    class Data {
        var id: String? = null
    }
}
