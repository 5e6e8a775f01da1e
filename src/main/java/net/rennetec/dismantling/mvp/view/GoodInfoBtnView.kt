/*
 * Receives a nullable procedures detail and a non-null code string through onReplaceSuccess.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ProceduresDetailResp

interface GoodInfoBtnView : BaseView {
    fun onGetDetail(detail: ProceduresDetailResp.Data?)

    fun onReplaceSuccess(code: String)

}
