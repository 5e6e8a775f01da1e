/*
 * Holds the detail of one refund record: customer fields, refund status and type, the cars it
 * covers as ReturnCarListResp2.Data rows, and uploaded image URLs. Computed properties derive a
 * status label, a cancel flag and an image list from those fields on each read.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity

class ReturnCarDetailResp2 : BaseResponse<ReturnCarDetailResp2.Data>() {

    class Data {
        var carCount: String? = null
        var custId: String? = null
        var custPhone: String? = null
        var customerIdCard: String? = null
        var customerName: String? = null
        var id: String? = null
        var refundAmount: String? = null
        var refundStatus: String? = null
        var refundType: String? = null
        var refundImages: ArrayList<String> = arrayListOf()
        var cars = arrayListOf<ReturnCarListResp2.Data>()

        /**
         * Only "1" and "9" have labels; any other code, including null, gives an empty string.
         */
        val refundStatusString: String get() {
            return when (refundStatus) {
                "1" -> "已退车"
                "9" -> "已取消"
                else -> ""
            }
        }

        /**
         * True only when refundStatus is exactly "1"; "9", null or anything else reads false.
         */
        val isCanCancel: Boolean
            get() = refundStatus == "1"

        val imgList: List<ImageEntity> get() = arrayListOf<ImageEntity>().apply {
            if (refundImages.isNotEmpty()) {
                refundImages.forEach {
                    // Empty or null URLs are skipped, so three URLs with one empty yield two
                    // entities, each carrying its URL in uploadUrl.
                    if (!StringUtils.isEmpty(it)) {
                        val imageEntity = ImageEntity()
                        imageEntity.uploadUrl = it
                        add(imageEntity)
                    }
                }
            }
        }
    }
}
