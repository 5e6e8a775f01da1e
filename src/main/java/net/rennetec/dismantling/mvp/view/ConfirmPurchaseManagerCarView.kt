/*
 * Receives a nullable procedures detail, the same type GoodInfoBtnView gets, and a no-argument
 * success signal.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ProceduresDetailResp

interface ConfirmPurchaseManagerCarView : BaseView {

    fun onGetDetail(detail: ProceduresDetailResp.Data?)

    fun onSuccess()

}
