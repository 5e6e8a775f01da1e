/*
 * Receives a nullable batch-entry car list and scan info; unlike the list, the scan Data is
 * declared non-null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.BatchEntryCarListResp
import net.rennetec.dismantling.data.response.ScanResp

interface BatchEntryCarListView : BaseView {
    fun onGetDataList(result: BatchEntryCarListResp?)

    fun onGetScanInfo(data: ScanResp.Data)

}
