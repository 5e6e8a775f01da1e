/*
 * Receives the Data part of a batch-entry detail response, which may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.BatchEntryDetailResp

interface BatchEntryDetailView : BaseView {
    fun onGetDetail(result: BatchEntryDetailResp.Data?)

}
