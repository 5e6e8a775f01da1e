/*
 * Extends BaseUploadView with two methods: one takes a nullable ReturnCarTaskDetailResp.Data, and
 * the other takes no arguments.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.response.ReturnCarTaskDetailResp

interface AddReturnCarTaskView : BaseUploadView {

    fun onGetDetail(detail: ReturnCarTaskDetailResp.Data?)
    fun onSuccess()

}
