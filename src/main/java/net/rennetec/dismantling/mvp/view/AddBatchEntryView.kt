/*
 * Extends BaseUploadView with two methods: one takes a nullable BatchEntryGroupDetailResp.Data,
 * and the other takes no arguments.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.response.BatchEntryGroupDetailResp

interface AddBatchEntryView : BaseUploadView {

    fun onGetDetail(data: BatchEntryGroupDetailResp.Data?)

    fun onSuccess()

}
