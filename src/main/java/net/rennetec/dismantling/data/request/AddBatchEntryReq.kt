/*
 * Request body that finishes a batch entry, sending the entry id, remarks and image options to the
 * finish endpoint.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.OptionEntity

class AddBatchEntryReq : BaseRequest {
    var id: String? = null
    var remarks: String? = null
    var images: ArrayList<OptionEntity> = ArrayList()

    override fun getApi(): String =
         "/business-dismantling/batch/entry/finish"
}
