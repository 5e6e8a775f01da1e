/*
 * Extends BaseView with four methods, which take a nullable AddAdvanceCollectionReq, a nullable
 * MemberBalanceResp.Data, no argument, and a nullable list of LogListResp.Data.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.request.AddAdvanceCollectionReq
import net.rennetec.dismantling.data.response.LogListResp
import net.rennetec.dismantling.data.response.MemberBalanceResp

interface AdvanceCollectionDetailAuditView : BaseView {

    fun onGetDetail(detail: AddAdvanceCollectionReq?)

    fun onGetMemberBalance(data: MemberBalanceResp.Data?)

    fun onSuccess()

    fun onGetLogList(data: List<LogListResp.Data>?)

}
