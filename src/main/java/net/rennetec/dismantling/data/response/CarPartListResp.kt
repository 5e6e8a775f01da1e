package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 * 车辆配件分类: a two-level tree, part groups whose children are the selectable parts.
 */
class CarPartListResp : BaseResponse<MutableList<CarPartListResp.Data>>() {

    class Data {
        var id: String? = null
        var nameZn: String? = null
        var selected: Boolean = false

        /**
         * Never null, so adapters can edit it in place; empty on a leaf.
         */
        var children: MutableList<Data> = arrayListOf()
    }
}
