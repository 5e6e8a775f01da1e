/*
 * Extends BaseUploadView with five methods. The lists of AddTrailerReq and MacroListResp.Data may
 * be null. The AddBatchTrailerReq, the OptionEntity list and the String id are non-null.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddBatchTrailerReq
import net.rennetec.dismantling.data.request.AddTrailerReq
import net.rennetec.dismantling.data.response.MacroListResp

interface AddBatchTrailerView : BaseUploadView {

    fun onGetTrailerList(data: List<AddTrailerReq>?)

    fun onCheckSuccess(request: AddBatchTrailerReq)

    fun onGetMacroList(data: List<MacroListResp.Data>?)

    fun onGetMacroType(list: ArrayList<OptionEntity>)

    fun onSuccess(id: String)

}
