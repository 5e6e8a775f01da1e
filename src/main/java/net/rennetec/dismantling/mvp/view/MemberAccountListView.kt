/*
 * Receives a member detail account response through one callback whose argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.MemberDetailAccountResp

interface MemberAccountListView : BaseView {
    fun onGetDataList(result: MemberDetailAccountResp?)

}
