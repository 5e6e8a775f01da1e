/*
 * Extends BaseUploadView with an identification callback and a VinError callback, each tagged with
 * an Int index, plus a nullable BatchEntryCarListResp search result and onSuccess, which has no
 * payload.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.response.BatchEntryCarListResp
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.net.VinError

interface UnregisterProceduresView : BaseUploadView {
    fun onIdentify(data: VinIdentifyResp.Data?, currentIndex: Int)
    fun onVinError(error: VinError, index: Int)
    fun onSearchResult(result: BatchEntryCarListResp?)
    fun onSuccess()
}
