/*
 * Receives a fee applied list response through one callback whose argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.FeeAppliedListResp

interface FeeAppliedListView : BaseView {

    fun onGetDataList(result: FeeAppliedListResp?)

}
