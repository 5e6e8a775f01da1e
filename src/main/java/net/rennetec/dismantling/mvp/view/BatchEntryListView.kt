/*
 * Receives a batch-entry list response; the callback argument is nullable and needs checking.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.BatchEntryListResp

interface BatchEntryListView : BaseView {
    fun onGetDataList(result: BatchEntryListResp?)
}
