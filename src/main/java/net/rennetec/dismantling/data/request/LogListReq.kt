package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

class LogListReq:BaseRequest {
    var logId: String?=null
    /**
     * Must be one of the subsystem keys listed here; logId is read in that subsystem's scope.
     */
    var type: String?=null//   子系统类型 ： zantan_car_repertory, //库存车源   zantan_car_purchase, //  采购合同   zantan_car_receipt, //  收车执行单   zantan_car_entre, //  入库单  zantan_car_manager, //  车辆管理   zantan_car_dis, //  拆车管理  zantan_brand_car, //  电商品牌车   zantan_off_car, //  下架车辆  zantan_tire_warehouse, //  备胎库   zantan_out_warehouse, //  出库单  zantan_car_finance //
    override fun getApi(): String ="/tools/log/list"

}
