/*
 * Carries OptionEntity images, a car id and a procedure id to the unregister upload path; images
 * starts as an empty list.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.OptionEntity

/**
 * 注销上传
 */
class UnregisterProceduresReq : BaseRequest{
    var images :ArrayList<OptionEntity> =arrayListOf()
    var carId :String?=null
    var procedureId : String? = null
    override fun getApi()="/business-dismantling/procedures/unregister/upload"
}
