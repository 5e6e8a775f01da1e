/*
 * Receives an AccountListResp through one callback whose argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.AccountListResp

interface ChooseCarFeeApplyAccountView : BaseView {
    fun onGetDataList(result: AccountListResp?)

}
