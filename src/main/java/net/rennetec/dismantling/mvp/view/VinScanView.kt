/*
 * Extends BaseUploadView with a callback for a nullable VinIdentifyResp.Data result and a VinError
 * callback, each carrying an Int index.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.response.VinIdentifyResp
import net.rennetec.dismantling.net.VinError

interface VinScanView : BaseUploadView {
  fun onIdentify(data: VinIdentifyResp.Data?, index: Int)
  fun onVinError(error: VinError, index: Int)
}
