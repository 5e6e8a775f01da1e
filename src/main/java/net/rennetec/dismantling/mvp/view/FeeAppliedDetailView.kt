/*
 * Receives fee applied detail Data, possibly null, through one callback.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.FeeAppliedDetailResp

interface FeeAppliedDetailView : BaseView {

    fun onGetDetail(detail: FeeAppliedDetailResp.Data?)

}
