/*
 * Sends a receipt number and a status to the refund audit endpoint, using BaseRequest's default
 * body type.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest

class AuditAdvanceCollectionReq : BaseRequest {

    /**
     * 单号
     */
    var receiptNo: String? = null

    var status: String? = null

    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String {
        return "/finance/dealer/disburse/refund/audit"
    }



}
