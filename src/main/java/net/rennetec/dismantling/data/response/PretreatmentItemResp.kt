package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 * 预处理项(字典 pretreatment_item)
 */
class PretreatmentItemResp : BaseResponse<MutableList<PretreatmentItemResp.Data>>() {

    class Data {
        var code: String? = null
        var name: String? = null

        /**
         * Ticked on screen; not part of the dictionary entry.
         */
        var isSelected: Boolean = false
    }
}
