package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 * 可拆解的配件(商品)列表; id is numeric text, turned into GoodMapEntity.goodsId by the callers.
 */
class SelectedGoodMapResp : BaseResponse<List<SelectedGoodMapResp.Data>>() {

    class Data {
        var id: String? = null
        var name: String? = null
    }
}
