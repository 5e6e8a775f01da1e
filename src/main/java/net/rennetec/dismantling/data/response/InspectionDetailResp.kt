/*
 * Carries one inspection's detail: two inspection-item lists, a remark, a state and a dismantle
 * mode code that Data maps to a label.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddInspectionReq

class InspectionDetailResp : BaseResponse<InspectionDetailResp.Data>() {

    class Data {
        var carDetails = arrayListOf<AddInspectionReq.InspectionItem>()
        var carAssembly = arrayListOf<AddInspectionReq.InspectionItem>()
        var remark: String? = null
        var dismantleMode: String? = null // 1精拆，2粗拆，3投拆
        var state: String? = null

        /**
         * Any code other than 1 to 3, including null, gives an empty string.
         */
        fun getDismantleModeString(): String {
            return when (dismantleMode) {
                "1" -> "精拆"
                "2" -> "粗拆"
                "3" -> "投拆"
                else -> ""
            }
        }
    }
}
