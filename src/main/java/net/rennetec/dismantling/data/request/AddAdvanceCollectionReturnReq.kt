/*
 * Request body for a dealer disbursement refund. It carries the same header fields as the save
 * request, but holds one nested payment account instead of a list.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

class AddAdvanceCollectionReturnReq : BaseRequest {

    override fun getApi(): String {
        return "/finance/dealer/disburse/refund"
    }

    var applyAmount:String? = null
    var applyTime:String? = null
    var dealerId: String? = null
    var dealerName: String? = null
    var makerId: String? = null
    var makerName: String? = null
    var dataSource:String = "1"
    var remark: String? = null
    var dealerPay:DealerPay? = null
    /**
     * Holds the single account attached to the refund, with its own amount and remark.
     */
    class DealerPay{
        var accountType: String? = null
        var bankName: String? = null
        var bankBranch: String? = null
        var payAccount: String? = null
        var payAccountId: String? = null
        var amount: String? = null
        var payAccountName:String? = null
        var remark:String? = null

    }
}
