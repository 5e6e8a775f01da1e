/*
 * Request body that saves a dealer disbursement to the path from getApi. Amounts and times are
 * sent as strings, and dataSource defaults to "1".
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.CompanyAccountListResp

class AddAdvanceCollectionReq : BaseRequest {

    override fun getApi(): String {
        return "/finance/dealer/disburse/save"
    }

    var applyAmount:String? = null
    var applyTime:String? = null
    var dealerId: String? = null
    var dealerName: String? = null
    var makerId: String? = null
    var makerName: String? = null
    var dataSource:String = "1"
    var remark: String? = null
    /**
     * Starts as an empty list rather than null.
     */
    var dealerPayList = ArrayList<CompanyAccountListResp.Data>()
    var prepayment: CompanyAccountListResp.Data? = null

}
