/*
 * Extends BaseView with two methods: one takes a nullable MemberBalanceResp.Data, and the other
 * takes no arguments.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.MemberBalanceResp

interface AddAdvanceCollectionReturnView : BaseView {

    fun onGetMemberBalance(data: MemberBalanceResp.Data?)

    fun onSuccess()

}
