/*
 * Carries a plain list of business entries, each pairing a business code and description with car
 * agent and car type names and ids.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

class MacroListResp : BaseResponse<List<MacroListResp.Data>>() {
    class Data {
        var businessCode: String? = null
        var businessDesc: String? = null
        var carAgent: String? = null
        var carAgentId: String? = null
        var carType: String? = null
        var carTypeId: String? = null
    }
}
