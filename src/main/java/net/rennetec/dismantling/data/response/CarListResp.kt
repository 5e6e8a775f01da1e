/*
 * Models a page of car rows, each Data extending AddCustomerCarReq with price, weight and purchase
 * fields kept as strings. Getters map purchaseType and priceType codes to labels and units, and
 * compute a total through CalculateUtils and CommonUtils. setUnitPriceInfo writes unitPrice in the
 * form those getters read back, so priceType must be set before it is called.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils

class CarListResp : BasePageResponse<List<CarListResp.Data>>() {
    class Data : AddCustomerCarReq() {
        @Transient
        var index = -1//记录位置
        var carId: String? = null
        var contractId: String? = null//合同id
        var ownerName: String? = null//车主姓名
        var chargeUser: String? = null//负责人
        var chargeMobile: String? = null//负责人电话
        var unitPrice:String? = null//单价
        var priceType:String? = null//按KG1  按台2
        var purchaseType:String? = null//采购类型1正常报废，2直接转卖，3仅仅拆解，4罚没服务5手续服务，6拆解服务
        var weight:String? = null//重量
        var contact:String? = null//客户联系人

        //正常报废，直接转卖，仅仅拆解，罚没服务，手续服务，拆解服务
        val purchaseTypeString:String
            get() {
                return when(purchaseType){
                    "1"->"正常报废"
                    "2"->"直接转卖"
                    "3"->"仅仅拆解"
                    "4"->"罚没服务"
                    "5"->"手续服务"
                    "6"->"拆解服务"
                    else -> ""
                }
            }
        //priceType==1->按KG priceType==2->按台
        val priceTypeString:String
            get() {
                return when(priceType){
                    "1"->"按KG"
                    "2"->"按台"
                    else -> ""
                }
            }

        val unitString:String
            get(){
                return when(priceType) {
                    "1" -> "元/吨"
                    "2" -> "元/台"
                    else -> ""
                }
            }

        val unitHintString:String
            get(){
                return when(priceType){
                    "1"->"系统算出 : ${CommonUtils.fen2Yuan(unitPrice, 3)} 元/KG"
                    "2"->""
                    else -> ""
                }
            }

        val totalPrice:String
            get(){
                // For priceType "1" unitPrice times weight at scale 3 goes through fen2Yuan; for
                // "2" unitPrice alone is converted; any other code gives an empty string.
                return when(priceType){
                    "1"-> CommonUtils.fen2Yuan(CalculateUtils.strMul(unitPrice, weight,3)).toString()
                    "2"-> CommonUtils.fen2Yuan(unitPrice).toString()
                    else -> ""
                }
            }

        fun setUnitPriceInfo(price:String){
            // For "1" the yuan2Fen result is divided by "1000" at scale 3, the per-KG value
            // unitHintString shows; codes other than "1" or "2" leave unitPrice unchanged.
            when(priceType) {
                "1"->{
                    unitPrice = CommonUtils.yuan2Fen(price)
                    unitPrice = CalculateUtils.strDiv(unitPrice, "1000",3)
                }
                "2" -> unitPrice = CommonUtils.yuan2Fen(price)
            }
        }


    }
}
