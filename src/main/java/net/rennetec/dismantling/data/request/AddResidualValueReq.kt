/*
 * Submits a residual-value check for one record, identified by residualValueId. Weight, worth,
 * deduction, status and remark are all optional strings.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest

class AddResidualValueReq : BaseRequest {

    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String = "/business-dismantling/residual/value/check"


    var residualValueId: String?= null
    var netWeight: String?= null
    var netWorth: String?= null
    var deductionAmount: String?= null
    var residualStatus: String?= null
    var remark: String?= null
}
