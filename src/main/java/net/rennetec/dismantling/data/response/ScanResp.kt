/*
 * Models the payload returned by a scan. Data pairs the raw scanned value with a Result, which
 * carries a type string, two error messages and an optional Identify. Identify nests the matched
 * procedure id, item type options, inventory flags, the full Item record and a list of log
 * entries. The companion holds string labels such as VIN, MOBILE, the ODD_ codes and the CODE_
 * status codes. Item adds one derived property, firstGoodImg, which reduces a possibly
 * comma-separated goodsImg to a single image path.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.GoodMapEntity

/**
 * 扫一扫
 */
class ScanResp : BaseResponse<ScanResp.Data>() {
    companion object {
        const val NUMBER = "NUMBER"
        const val MOBILE = "MOBILE"
        const val EMAIL = "EMAIL"
        const val ID_CARD = "ID_CARD"
        const val BANK_CARD = "BANK_CARD"
        const val IP_V6 = "IP_V6"
        const val IP_V4 = "IP_V4"
        const val URL = "URL"
        const val TOKEN = "TOKEN"
        const val MONEY = "MONEY"
        const val PLATE_NUMBER = "PLATE_NUMBER"
        const val TEXT = "TEXT"
        const val VIN = "VIN"


        const val ODD_TH = "ODD_TH"
        const val ODD_YX = "ODD_YX"
        const val ODD_DRIVER = "ODD_DRIVER"

        const val CODE_UNUSED = "CODE_UNUSED"
        const val CODE_INVALID = "CODE_INVALID"

        //已拆解
        const val CODE_SPLIT = "CODE_SPLIT"

        //已销售
        const val CODE_SALES = "CODE_SALES"

        const val CODE_USED = "CODE_USED"
    }


    /**
     * Top-level payload, where value keeps the scanned text and result describes what it resolved
     * to.
     */
    class Data {
        var result: Result? = null
        var value: String? = null
    }


    /**
     * Holds two separate messages, errMsg and codeErrMsg, beside the type string, and identify
     * stays null unless it is set.
     */
    class Result {
        var type: String? = null
        var errMsg: String? = null
        var codeErrMsg: String? = null
        var identify: Identify? = null
    }

    /**
     * Groups everything tied to the scan; the two lists start empty instead of null.
     */
    class Identify {
        var procedureId: String? = null
        var itemType: String? = null
        var itemTypeValue: ArrayList<ItemTypeValueItem> = arrayListOf()
        var inventory: Inventory? = null
        var item: Item? = null
        var logs: ArrayList<LogItem> = arrayListOf()
    }

    class ItemTypeValueItem {
        var detailId: String? = null
        var type: String? = null
        var name: String? = null
    }

    class Inventory {
        var isStock: String? = null
        var isSale: String? = null
        var carId: String? = null
        var carCode: String? = null
    }

    class Item {
        //采购/来源
        var itemSourceType: String? = null
        var itemId: String? = null
        var vinCode: String? = null
        var repositoryLocation: String? = null
        var warehouseName: String? = null
        var num: String? = null
        var materialType: String? = null
        var goodsImg: String? = null
        var CODE_TYPE: String? = null
        var USE_CLIENT: String? = null
        var codeType: String? = null
        var nameZn: String? = null
        var id: String? = null
        var itemName: String? = null
        var stockDate: String? = null
        var remark: String? = null
        var purchasePrice: String? = null
        var carSeries: String? = null
        var modelYear: String? = null
        var repositoryName: String? = null
        var disassemblyType: String? = null
        var warehouseId: String? = null
        var code: String? = null
        var license: String? = null
        var texture: String? = null
        var billCode: String? = null
        var am: String? = null
        var logisticsCarId: String? = null
        var itemType: String? = null
        var model: String? = null
        var orderName: String? = null
        var orderId: String? = null
        var sellPrice: String? = null
        var sellable: String? = null
        var returnPay: String? = null
        var weight: String? = null
        /**
         * Defaults to placeholder text rather than null, so display code gets a string even when
         * no brand is supplied.
         */
        var brand: String = "暂无品牌"
        var goodsMap: ArrayList<GoodMapEntity> = arrayListOf()
        var goodsAllMap: ArrayList<GoodMapEntity> = arrayListOf()
        var roleType: String? = null
        var storageType: String? = null
        var forecastAmount: String? = null
        var forecastSaleAmount: String? = null
        /**
         * Defaults to false when no value is set.
         */
        var useStatus: Boolean = false

        //goodsImg 为逗号分隔的多张图片时取第一张
        val firstGoodImg: String
            get() = if (StringUtils.isEmpty(goodsImg)) {
                ""
            } else if (goodsImg!!.contains(",")) {
                // Null or empty goodsImg yields "" through StringUtils.isEmpty; with commas only
                // the first segment is returned, so "a.jpg,b.jpg" gives "a.jpg" and ",b.jpg" gives
                // "".
                goodsImg!!.split(",")[0]
            } else {
                // A value without commas is treated as one image path and returned unchanged.
                goodsImg!!
            }
    }

    class LogItem {
        var title: String? = null
        var time: String? = null
        var content: String? = null
        var name: String? = null
    }


}
