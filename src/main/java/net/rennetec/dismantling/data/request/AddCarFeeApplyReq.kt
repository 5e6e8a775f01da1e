/*
 * Request body that saves or updates a car fee application. The header reuses the list response's
 * Data type, and costPayV2 holds one CarFeeApplyItem per car.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.CarFeeApplyListResp

class AddCarFeeApplyReq : BaseRequest {
    var costApplyV2: CarFeeApplyListResp.Data? = null
    var costPayV2: ArrayList<CarFeeApplyItem> = arrayListOf()

    override fun getApi(): String =
         "/business-dismantling/cost/saveOrUpdate"

    /**
     * One car's fee line. Money values are kept as strings, and the weight, entrance, procedures
     * and transport fields default to empty strings rather than null.
     */
    class CarFeeApplyItem {
        var amount: String? = null
        var carId: String? = null
        var carNumber: String? = null
        var hasTrailer: Boolean = false
        var paymentAmount: String? = null
        var residualDeductAmount: String? = null
        var residualValueAmount: String? = null
        var serviceManager: String? = null
        var truckFee: String? = null
        var type: String? = null
        var vin: String? = null
        var weight: String = ""
        var entranceOperator: String = ""
        var entranceTime: String = ""
        var proceduresOperator: String = ""
        var proceduresTime: String = ""
        var transportMode: String = ""
    }
}
