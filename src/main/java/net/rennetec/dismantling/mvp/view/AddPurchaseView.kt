/*
 * Extends BaseUploadView with two methods: one takes a nullable AddPurchaseReq, and the other
 * takes no arguments.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.request.AddPurchaseReq

interface AddPurchaseView : BaseUploadView {


    fun onGetDetail(request: AddPurchaseReq?)

    fun onCreateSuccess()


}
