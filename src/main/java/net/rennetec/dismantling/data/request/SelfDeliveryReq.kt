package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.ReceiveCarDetailResp

/**
 * 批量自送入场
 */
class SelfDeliveryReq : BaseRequest {
    var trailCarNumber: String? = null //托车车牌号码
    var trailDriver: String? = null  //托车司机
    var trailDriverMobile: String? = null //托车司机电话号码
    var expectFreight: String? = null //	是	string	预计运费
    var remarks: String? = null //	是	string	备注
    /**
     * Nested as customers, then cars. Each CarListItem needs car filled in the same way as
     * ReceiveCarReq.car.
     */
    var customerList: List<CustomerItem>? = null//	是	array	车辆列表

    class CustomerItem {
        var custId: String? = null//	是	string	客户ID
        var givePerson: String? = null //	是	string	送车人
        var givePersonMobile: String? = null //	是	string	送车人电话
        var carList: List<CarListItem>? = null //	是	array	车辆列表
    }

    class CarListItem {
        var carId: String? = null//	是	string	车辆ID
        var car: ReceiveCarDetailResp.Car? = null//car 备注：同收车入场接口car必传
    }

    override fun getApi(): String = "/business-dismantling/dispatchBill/selfEntrance"
}
