/*
 * Extends BaseUploadView and receives a nullable plate OCR list Data through onIdentify.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.response.PlateOcrListResp

interface BatchScanView : BaseUploadView {
    fun onIdentify(result: PlateOcrListResp.Data?)

}
