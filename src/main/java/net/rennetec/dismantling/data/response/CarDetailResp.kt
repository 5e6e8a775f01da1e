/*
 * Models the response for a single car's details, carrying its payload as a nested Data object
 * inside BaseResponse. Data brings together the car, customer and owner records, a contract id and
 * a check-pass flag. It also holds one DismantlingInfo, which groups check, procedure and residual
 * sub-records, and a list of entrance records. When built without arguments, each field defaults
 * to null, false or an empty list.
 */
package net.rennetec.dismantling.data.response

import java.util.ArrayList

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.data.request.AddWeightReq

class CarDetailResp : BaseResponse<CarDetailResp.Data>() {

    /**
     * Only contractId and checkPass are mutable here; the other properties are read-only once the
     * object is constructed.
     */
    class Data(
        val car: AddCustomerCarReq? = null,
        val customer: CustomerListResp.Data? = null,
        val owner: OwnerListResp.Data? = null,
        var contractId: String? = null,
        var checkPass: Boolean = false,

        val dismantlingInfo: DismantlingInfo? = null,
        val entranceInfos: ArrayList<EntranceInfo> = ArrayList()
    )


    /**
     * Each of the three stage records may be null independently, so callers must check each one
     * separately.
     */
    class DismantlingInfo(
        var checkInfo: CheckInfo? = null,
        var procedureInfo: ProcedureInfo? = null,
        var residualInfo: ResidualInfo? = null
    )

    //入场信息
    class EntranceInfo(
        var weighInfo: AddWeightReq? = null,//称重
        var dispatchInfo: TrailerDispatchListResp.Data? = null//调车信息

    )

    /**
     * Each stage of the check is recorded as a time and user pair, both kept as plain strings.
     */
    class CheckInfo(
        var checkTime: String? = null,
        var checkUser: String? = null,
        var confirmModelTime: String? = null,
        var confirmModelUser: String? = null,
        var diamanteTime: String? = null,
        var diamanteUser: String? = null,
        var destructTime: String? = null,
        var destructUser: String? = null
    )


    /**
     * Each procedure step is stored as a time and user pair of strings, like CheckInfo.
     */
    class ProcedureInfo(
        var procedureTime: String? = null,
        var procedureUser: String? = null,
        var materialTime: String? = null,
        var materialUser: String? = null,
        var distributionTime: String? = null,
        var distributionUser: String? = null,
        var proveTime: String? = null,
        var proveUser: String? = null
    )


    /**
     * Money amounts and times are kept as raw strings, and nothing here parses or converts them.
     */
    class ResidualInfo(
        var checkTime: String? = null,
        var confirmUser: String? = null,
        var netWorth: String? = null,
        var preCost: String? = null,
        var preCostApplyTime: String? = null,
        var residualApplyTime: String? = null,
        var residualTotal: String? = null,
        var residualValue: String? = null,
        var tailCost: String? = null
    )
}
