/*
 * Extends BaseUploadView and receives a nullable mutable list of code strings, a nullable part
 * detail and a success signal.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.response.CarInboundPartDetailResp

interface CarInboundPartView : BaseUploadView {
    fun onGetCode(data: MutableList<String>?)

    fun onGetDetail(data: CarInboundPartDetailResp.Data?)

    fun onSuccess()
}
