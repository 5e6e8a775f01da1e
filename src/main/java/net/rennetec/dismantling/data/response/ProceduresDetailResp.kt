/*
 * Models the detail response for one vehicle's procedures. Data gathers the car, owner, contract,
 * check records and per-step info objects, and its computed properties flatten their images into
 * ImageEntity lists for display. CheckRecord and ContractInfo turn raw code strings into display
 * text. Each computed property builds a new list on every read, but recordList also writes into
 * the CheckRecord objects it returns.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.DestructInfo
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.entity.PreHandleInfo
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.data.request.AddRubbingReq
import net.rennetec.dismantling.data.request.AddWeightReq
import net.rennetec.dismantling.utils.CommonUtils

class ProceduresDetailResp : BaseResponse<ProceduresDetailResp.Data>() {

    class Data {
        var car: AddCustomerCarReq? = null
        var owner: OwnerListResp.Data? = null
        var contractInfo: ContractInfo? = null
        var checkRecords: List<CheckRecord>? = null
        /**
         * Starts as a placeholder label, so it is never null until set otherwise; carNumber in
         * ContractInfo works the same way.
         */
        var custName = "暂无客户"
        var handled = arrayListOf<String>()
        var images: List<OptionEntity>? = null
        var rubbing: AddRubbingReq? = null
        var weighInfo: AddWeightReq? = null
        var preHandle: PreHandleInfo? = null
        var destruct: DestructInfo? = null
        var deliverInfo: PreHandleInfo? = null
        var saleInfo: PreHandleInfo? = null
        var entryTime: String? = null
        var createTime: String? = null
        var meetUserName: String? = null
        var status: String? = null
        var id: String? = null

        /**
         * Car images come first, then rubbing images, each wrapped through the ImageEntity
         * constructor; a null or empty source adds nothing, so the result may be empty but is
         * never null.
         */
        val carImages: List<ImageEntity> get() {
            val imgList = arrayListOf<ImageEntity>()
            car?.images?.takeIf { it.isNotEmpty() }?.forEach {
                imgList.add(ImageEntity(it))
            }
            rubbing?.images?.takeIf { it.isNotEmpty() }?.forEach {
                imgList.add(ImageEntity(it))
            }
            return imgList
        }

        /**
         * Returns the same CheckRecord objects, not copies: each record whose handleResult is "2"
         * gets its images replaced with this Data's images, and that change is also visible
         * through checkRecords. Example: records with results "1" and "2" keep their order, and
         * only the second one receives the shared images.
         */
        val recordList: List<CheckRecord> get() {
            val recordList = arrayListOf<CheckRecord>()
            checkRecords?.takeIf { it.isNotEmpty() }?.forEach {
                if (it.isSuccess()) {
                    it.images = images
                }
                recordList.add(it)
            }
            return recordList
        }

        /**
         * The order is car images, then weighing, rubbing, pre-handling and
         * destruction images.
         */
        val imgList: List<ImageEntity> get() {
            val imgList = arrayListOf<ImageEntity>()
            car?.images?.forEach {
                imgList.add(ImageEntity(it))
            }
            // Step images map desc to name, name to uploadUrl and code to field, unlike car
            // images, which go through the ImageEntity constructor.
            weighInfo?.images?.forEach {
                val imgItem = ImageEntity()
                imgItem.name = it.desc
                imgItem.uploadUrl = it.name
                imgItem.field = it.code
                imgList.add(imgItem)
            }
            rubbing?.images?.forEach {
                val imgItem = ImageEntity()
                imgItem.name = it.desc
                imgItem.uploadUrl = it.name
                imgItem.field = it.code
                imgList.add(imgItem)
            }
            preHandle?.images?.forEach {
                val imgItem = ImageEntity()
                imgItem.name = it.desc
                imgItem.uploadUrl = it.name
                imgItem.field = it.code
                imgList.add(imgItem)
            }
            // Destruction images set no name, so it keeps whatever ImageEntity starts with.
            destruct?.images?.forEach {
                val imgItem = ImageEntity()
                imgItem.uploadUrl = it.name
                imgItem.field = it.code
                imgList.add(imgItem)
            }

            return imgList
        }
    }

    /**
     * One entry in the check history; its handleResult code decides both isSuccess and the text
     * shown.
     */
    class CheckRecord {
        var images: List<OptionEntity>? = null
        var handleResult: String? = null
        var remark: String? = null
        var createTime: String? = null
        var createUserName: String? = null
        fun isSuccess(): Boolean {
            return handleResult == "2"
        }

        /**
         * Code "1" gives a rejection message ending with remark, "2" gives a short done label, and
         * any other value, null included, gives an empty string.
         */
        fun getHandleResultString(): String {
            return when (handleResult) {
                "1" -> "退回核档,原因为 : $remark"
                "2" -> "已取"
                else -> ""
            }
        }

        val imgList: List<ImageEntity> get() {
            val imgList = arrayListOf<ImageEntity>()
            images?.takeIf { it.isNotEmpty() }?.forEach {
                imgList.add(ImageEntity(it))
            }
            return imgList
        }
    }

    class ContractInfo {
        var priceType: String? = null
        var weight: String? = null
        var unitPrice: String? = null
        var applyPriceType: String? = null

        var applyPrice: String? = null
        var contractId: String? = null
        var carId: String? = null
        var vin: String? = null
        var carStyle: String? = null
        var carNumber = "暂无车牌"
        var purchaseType: String? = null

        /**
         * Code "1" labels pricing per ton and "2" per vehicle; unitPriceString follows the same
         * split and returns an empty string for any other priceType.
         */
        val priceTypeString: String get() {
            return when (priceType) {
                "1" -> "按吨采购"
                "2" -> "按台采购"
                else -> ""
            }
        }

        val unitPriceString: String get() {
            return when (priceType) {
                "1" -> "${CommonUtils.fen2Yuan(unitPrice)} 元/吨"
                "2" -> "${CommonUtils.fen2Yuan(unitPrice)} 元/台"
                else -> ""
            }
        }
    }
}
