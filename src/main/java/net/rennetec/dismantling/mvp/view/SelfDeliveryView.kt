/*
 * Extends BaseUploadView with callbacks for OptionEntity options, an untyped Any? success result
 * that implementers must check or cast, and a mutable, nullable list of codes.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.OptionEntity

interface SelfDeliveryView : BaseUploadView {
    fun onGetCarUsage(data: List<OptionEntity>?)
    fun onSuccess(result: Any?)
    fun onGetCode(data: MutableList<String>?)
}
