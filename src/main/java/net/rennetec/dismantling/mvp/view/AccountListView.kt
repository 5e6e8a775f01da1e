/*
 * Declares one method over BaseView that takes an AccountListResp, which may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.AccountListResp

interface AccountListView : BaseView {
    fun onGetDataList(result: AccountListResp?)
}
