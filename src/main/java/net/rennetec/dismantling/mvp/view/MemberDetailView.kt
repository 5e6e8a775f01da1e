/*
 * Receives member account entries typed as AddBankAccountReq in a nullable mutable list, and
 * nullable member detail Data.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.MemberDetailResp

interface MemberDetailView : BaseView {

    fun onGetAccountList(data: MutableList<AddBankAccountReq>?)

    fun onGetDetail(data: MemberDetailResp.Data?)

}
