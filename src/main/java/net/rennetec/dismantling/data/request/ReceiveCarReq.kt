package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.ReceiveCarDetailResp

/**
 * 车辆入场
 */
class ReceiveCarReq : BaseRequest {
    var id:String?=null//派车单ID
    var carId:String?=null//车辆ID
    var car:ReceiveCarDetailResp.Car?=null //车辆信息
    /**
     * Numbers are sent as strings. Callers format kilometres and logisticsCost themselves.
     */
    var kilometres:String?=null //	是	string	公里数
    var remarks:String?=null //	否	string	车辆备注
    var logisticsCost:String?=null //是	string	物流费

    override fun getApi()="/business-dismantling/dispatchBill/entrance"
}
