package net.rennetec.dismantling.event

import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.data.response.CustomerListResp

/**
 * 派车事件
 */
class DispatchEvent(
    // 车辆
    var carInfo: CarListResp.Data?,

    // 客户
    var customerInfo: CustomerListResp.Data?
)
