/*
 * Extends BaseView with two methods: one takes a nullable ProceduresDetailResp.Data, and the other
 * takes no arguments.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ProceduresDetailResp

interface AddProceduresView : BaseView {

    fun onGetDetail(detail: ProceduresDetailResp.Data?)

    fun onSuccess()

}
