/*
 * Holds contract, car and pricing fields for the contract car path; purchaseType defaults to "1"
 * and priceType may stay null.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

class ConfirmPurchaseManagerCarReq :BaseRequest{
    var contractId:String?=null
    var carId :String?=null
    var purchaseType = "1"
    /**
     * 非必填（默认关联）
     */
    var priceType: String? = null//关联0，暂让1
    var unitPrice: String? = null

    override fun getApi(): String = "/business-dismantling/contract/car"

}
