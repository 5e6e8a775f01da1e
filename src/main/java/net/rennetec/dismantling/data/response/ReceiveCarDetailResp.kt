package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity

/**
 * 接车(车辆入场)详情
 */
class ReceiveCarDetailResp : BaseResponse<ReceiveCarDetailResp.Data>() {

    class Data {
        var car: Car? = null
        var carId: String? = null
        var carAddress: String? = null

        /**
         * The dispatch bill the car came in on; its id is the id sent back when the car is
         * received.
         */
        var bill: Bill? = null

        /**
         * 1. 拖车入场
         * 2. 自送入场 (no dispatch bill, logistics fee or mileage)
         */
        var entranceType: String? = null
        var dispatchCode: String? = null
        var meetRemarks: String? = null

        /**
         * 物流费, in fen.
         */
        var logisticsCost: String? = null
        var kilometres: String? = null
        var meetTime: String? = null
    }

    /**
     * The car record shared by the receive, self-delivery and return-car requests and responses.
     * Every field is a String as sent by the server.
     */
    class Car {
        var carNumber: String? = null
        var vin: String? = null
        var chargeUser: String? = null
        var chargeMobile: String? = null
        var type: String? = null
        var oilType: String? = null
        var plateType: String? = null
        var useNature: String? = null
        var brand: String? = null
        var brandId: String? = null
        var series: String? = null
        var seriesId: String? = null
        var model: String? = null
        var modelId: String? = null
        var year: String? = null
        var color: String? = null
        var engineNumber: String? = null
        var capacity: String? = null
        var vehicle: String? = null
        var registerDate: String? = null
        var bodyLength: String? = null
        var applyTime: String? = null
        var province: String? = null
        var city: String? = null
        var region: String? = null
        var address: String? = null

        /**
         * The generated code printed on the car label.
         */
        var randomCode: String? = null
        var brandModel: String? = null

        /**
         * 车辆编号
         */
        var code: String? = null

        /**
         * Photos tagged by code: "drivingLicense", "travelPhoto", "other" and "otherEntrance".
         * Never null, so callers can add to it directly.
         */
        var images: ArrayList<OptionEntity> = arrayListOf()
    }

    class Bill {
        var id: String? = null

        /**
         * 预计运费, in fen.
         */
        var expectFreight: String? = null
        var trailCarNumber: String? = null
        var trailDriver: String? = null
        var trailDriverMobile: String? = null
    }
}
