/*
 * Sends an id to whatever endpoint url holds. url is @Transient, so it stays out of the body, and
 * it must be set before sending.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest

class AuditReq : BaseRequest {

    var id: String = ""

    @Transient
    var url: String = ""

    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String {
        return url
    }

}
