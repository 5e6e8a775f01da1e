/*
 * Response holding one batch's detail: its cars, the person in charge, the merged-order number,
 * total weight, tow truck and company contacts, photos and remarks. Whether a tow truck is present
 * depends only on trailCarNumber, so the other tow fields on their own do not count.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddBatchCarReq

class BatchEntryDetailResp : BaseResponse<BatchEntryDetailResp.Data>() {
    class Data {
        var carList: ArrayList<AddBatchCarReq> = ArrayList()

        var charger: MacroListResp.Data? = null
        var handCode: String? = null //合单号
        var totalWeight: String? = null //总重量

        // 拖车
        var trailCarNumber: String? = null //拖车车牌号
        var trailCompanyContacts: String? = null
        var trailCompanyMobile: String? = null
        var trailCompanyName: String? = null
        var trailDriver: String? = null //拖车司机
        var trailDriverMobile: String? = null //拖车司机电话

        var images: ArrayList<OptionEntity> = ArrayList()
        var trailCarImages: ArrayList<OptionEntity> = ArrayList() // 拖车照片

        var remarks: String = "" // 批次备注

        /**
         * StringUtils.isEmpty is true for null or "", so any non-empty plate, even one made of
         * spaces, counts as a trailer.
         */
        fun hasTrailer(): Boolean {
            return !StringUtils.isEmpty(trailCarNumber)
        }
    }
}
