/*
 * Extends BaseUploadView rather than BaseView and receives nullable plate items plus a non-null
 * list of integers from onCheckPlate.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.request.AddBatchPlateReq

interface BatchScanResultView : BaseUploadView {
    fun onSuccess(data: List<AddBatchPlateReq.Item>?)

    fun onCheckPlate(data: List<Int>)

}
