/*
 * Request body for a batch entry by trailer. It sends the person in charge, the trailer number,
 * the trailer company's name and contacts, and trailer photos to the batch entry endpoint.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.MacroListResp

class AddBatchTrailerReq : BaseRequest {
    var charger: MacroListResp.Data? = null
    var trailCarNumber: String? = null
    var trailCompanyContacts: String? = null
    var trailCompanyMobile: String? = null
    var trailCompanyName: String? = null
    var trailCarImages: ArrayList<OptionEntity> = ArrayList()

    override fun getApi(): String =
         "/business-dismantling/batch/entry"
}
