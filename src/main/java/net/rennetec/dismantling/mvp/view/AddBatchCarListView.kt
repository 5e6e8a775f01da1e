/*
 * Extends BaseView with a no-argument method and a method that takes a BatchEntryDetailResp.Data,
 * which may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.BatchEntryDetailResp

interface AddBatchCarListView : BaseView {

    fun onCheckSuccess()

    fun onGetDetail(result: BatchEntryDetailResp.Data?)

}
