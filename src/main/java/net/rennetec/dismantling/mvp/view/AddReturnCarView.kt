/*
 * Extends BaseUploadView with two methods: one takes a nullable ReturnCarDetailResp.Data, and the
 * other takes no arguments.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.response.ReturnCarDetailResp

interface AddReturnCarView : BaseUploadView {

    fun onGetDetail(detail: ReturnCarDetailResp.Data?)
    fun onSuccess()

}
