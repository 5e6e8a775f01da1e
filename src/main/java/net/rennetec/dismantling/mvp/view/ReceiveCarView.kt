/*
 * Extends BaseUploadView with callbacks for OptionEntity options, nullable detail data, success
 * and a mutable list of codes.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.ReceiveCarDetailResp

interface ReceiveCarView : BaseUploadView {
    fun onGetCarUsage(data: List<OptionEntity>?)
    fun onGetDetail(data: ReceiveCarDetailResp.Data?)
    /**
     * The payload is an untyped Any?, so implementers must check or cast it before use.
     */
    fun onSuccess(result: Any?)
    fun onGetCode(data: MutableList<String>?)
}
