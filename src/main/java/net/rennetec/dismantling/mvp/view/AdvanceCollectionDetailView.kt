/*
 * Receives an advance-collection detail, typed as the add request, and its log entries; both
 * arguments are nullable and need checking.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.request.AddAdvanceCollectionReq
import net.rennetec.dismantling.data.response.LogListResp

interface AdvanceCollectionDetailView : BaseView {
    fun onGetDetail(detail: AddAdvanceCollectionReq?)

    fun onGetLogList(data: List<LogListResp.Data>?)

}
