/*
 * Extends BaseUploadView with three methods: a no-argument method, one that takes a non-null
 * AddCarFeeApplyReq, and one that takes an OptionEntity ArrayList.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddCarFeeApplyReq

interface AddCarFeeApplyView : BaseUploadView {

    fun onSuccess()

    fun onShowPreview(request: AddCarFeeApplyReq)

    fun onGetAccountTypeList(list: ArrayList<OptionEntity>)

}
