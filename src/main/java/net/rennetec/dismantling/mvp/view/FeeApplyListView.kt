/*
 * Receives a nullable fee apply list and a non-null mutable list of its Data items through
 * onGo2AddPrepay.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.FeeApplyListResp

interface FeeApplyListView : BaseView {
    fun onGetDataList(result: FeeApplyListResp?)

    fun onGo2AddPrepay(newList: MutableList<FeeApplyListResp.Data>)

}
