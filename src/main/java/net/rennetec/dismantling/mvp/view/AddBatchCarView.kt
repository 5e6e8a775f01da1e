/*
 * Extends BaseUploadView, not BaseView, with seven methods. Three of them pair a nullable
 * VinIdentifyResp.Data or a VinError with an Int index. The others take a String message, a
 * nullable MacroListResp.Data list, an OptionEntity list, or nothing.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.MacroListResp
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.net.VinError

interface AddBatchCarView : BaseUploadView {

    fun onCheckVinSuccess(data: VinIdentifyResp.Data?, currentIndex: Int)

    fun onCheckVinError(errMsg: String)

    fun onIdentify(data: VinIdentifyResp.Data?, currentIndex: Int)

    fun onVinError(error: VinError, index: Int)

    fun onGetMacroList(data: List<MacroListResp.Data>?)

    fun onSuccess()

    fun onGetMacroType(list: ArrayList<OptionEntity>)

}
