/*
 * Holds the residual-value detail of a car, which pairs procedure data with an initial inspection.
 * The inspection formats its own figures for display: it builds a table list with a caption row, a
 * deduction total, a unit price with its unit, and a total price. It also flattens the image
 * groups into a single list. Every amount passes through CommonUtils.fen2Yuan, and the priceType
 * branch decides whether the price is per unit or is multiplied.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddInspectionReq
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils

class ResidualValueDetailResp : BaseResponse<ResidualValueDetailResp.Data>() {

    class Data {
        var procedures: ProceduresDetailResp.Data? = null
        var initialInspection: InitialInspection? =null

    }

    class InitialInspection {
        var model: String? = null
        var carId: String? = null
        var carNumber: String = "暂无车牌"
        var brand: String = "暂无品牌"
        var chargeUser: String? = null
        var code: String? = null
        var deductionAmount: String? = null
        var dismantleMode: String? = null
        var entryTime: String? = null
        var residualStatus: String? = null
        var residualValueId: String? = null

        var carDetails: ArrayList<AddInspectionReq.InspectionItem> = ArrayList()
        var carAssembly: ArrayList<AddInspectionReq.InspectionItem> = ArrayList()


        var netWeight: String? = null
        var netWorth: String? = null
        var priceType: String? = null
        var unitPrice: String? = null
        var weight: String? = null
        var createUserName: String = ""

        var imageInfoList: ArrayList<ImageInfoItem> = ArrayList()

        /**
         * Each read builds a new list: first a caption row whose fields hold column titles, then
         * all carDetails, then all carAssembly items, so index 0 is never a real item.
         */
        val list: List<AddInspectionReq.InspectionItem> get() {
            val list = ArrayList<AddInspectionReq.InspectionItem>()
            var item : AddInspectionReq.InspectionItem
            item = AddInspectionReq.InspectionItem("配件","sample")
            item.deductionAmount = "扣款金额"
            item.count = "数量"
            item.remark = "备注"
            list.add(item)
            list.addAll(carDetails)
            list.addAll(carAssembly)
            return list
        }

        val deductionAmountString: String get() {
            // Without a stored total, sum the deductions of all detail and assembly items
            var amount = if (CommonUtils.formatDouble(deductionAmount) <= 0) {
                var str = ""
                for (item in carDetails) {
                    // Each item's deduction is converted on its own before it is added at scale 2.
                    // Example: a stored total of "0" is ignored and the items are summed, while
                    // "500" goes straight to fen2Yuan.
                    str = CalculateUtils.strAdd(str, CommonUtils.fen2Yuan(item.deductionAmount), 2)
                }
                for (item in carAssembly) {
                    str = CalculateUtils.strAdd(str, CommonUtils.fen2Yuan(item.deductionAmount), 2)
                }
                str
            } else {
                CommonUtils.fen2Yuan(deductionAmount)

            }

            return amount

        }

        val unitPriceString: String get() {
            // For type "2" the raw unit price is multiplied by 1000 before conversion; type "1"
            // converts it as given.
            val price =  when (priceType) {
                "1"->"${CommonUtils.fen2Yuan(unitPrice)}"
                "2"->"${CommonUtils.fen2Yuan(CalculateUtils.strMul(unitPrice, "1000", 2))}"
                else -> ""
            }
            // An unknown priceType leaves both parts empty, so the result is a single space rather
            // than an empty string.
            return price+" "+getUnitString()

        }
        private fun getUnitString(): String {
            return when (priceType) {
                "1" -> "元/台"
                "2" -> "元/吨"
                else -> ""
            }
        }


        val totalPrice:String get() {
            // Type "1" returns the unit price alone, and type "2" multiplies it by weight before
            // conversion. For example, unit "200" and weight "3" give fen2Yuan("600") under the
            // usual multiplication.
            return when (priceType) {
                "1" -> "${CommonUtils.fen2Yuan(unitPrice)}"
                "2" -> "${CommonUtils.fen2Yuan(CalculateUtils.strMul(unitPrice, weight, 2))}"
                else -> ""
            }
        }

        val imgList:List<ImageEntity> get() {
            var list = ArrayList<ImageEntity>()
            // Groups are flattened in order, with each url option wrapped in an ImageEntity;
            // groups with no urls add nothing.
            for (item in imageInfoList){
                for (it in item.urls){
                    list.add(ImageEntity(it))
                }
            }
            return list

        }

    }

    class ImageInfoItem {
        var bizId: String? = null
        var bizType: String? = null
        var urls: ArrayList<OptionEntity> = ArrayList()
    }

}
