/*
 * Carries the detail of one vehicle inbound record. It reuses the request classes for the car, the
 * purchase contract, the trailer dispatch bill and the storage data, and adds the inbound time,
 * warehouse and ids. Every field is nullable and defaults to null, so callers must handle any
 * missing section.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddCarInboundReq
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.data.request.AddPurchaseReq
import net.rennetec.dismantling.data.request.AddTrailerDispatchReq

/**
 * 添加入库
 */
class AddInboundDetailResp : BaseResponse<AddInboundDetailResp.Data>() {
    /**
     * Payload wrapped by BaseResponse; each nested section can be null on its own.
     */
    class Data {
        /**
         * 汽车信息
         */
        var car: AddCustomerCarReq? = null

        /**
         * 车辆ID
         */
        var carId: String? = null

        /**
         * 合同信息
         */
        var contract: AddPurchaseReq? = null

        /**
         * 平板调运单信息
         */
        var dispatchBill: AddTrailerDispatchReq? = null

        /**
         * 入库时间
         */
        var entryTime: String? = null

        /**
         * ID
         */
        var id: String? = null

        /**
         * 入库信息
         */
        var storageDetail: AddCarInboundReq? = null

        /**
         * 仓库
         */
        var warehouse: String? = null

    }
}
