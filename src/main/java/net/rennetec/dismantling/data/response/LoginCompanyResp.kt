/*
 * Lists login companies; each Data entry builds a WWAuthMessage request from its config schema,
 * corp id and agent id.
 */
package net.rennetec.dismantling.data.response

import com.tencent.wework.api.model.WWAuthMessage
import net.rennetec.dismantling.data.base.BaseResponse

class LoginCompanyResp : BaseResponse<List<LoginCompanyResp.Data>>() {
    class Data {
        var config: Config? = null
        var corpid: String? = null
        var code: String? = null
        var name: String? = null
        var agentId: String? = null

        fun getLoginRequest(): WWAuthMessage.Req {
            return WWAuthMessage.Req().apply {
                sch = config?.schema
                appId = corpid
                // Qualified so that the Data field is read; a bare agentId inside apply would name
                // the request's own property and assign it to itself.
                this.agentId = this@Data.agentId
            }
        }
    }

    class Config {
        var schema: String? = null
    }
}
