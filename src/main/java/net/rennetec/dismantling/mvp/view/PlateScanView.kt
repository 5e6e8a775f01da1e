/*
 * Extends BaseUploadView; onIdentify receives a plate as a non-null String.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView

interface PlateScanView : BaseUploadView {
    fun onIdentify(plate: String)

}
