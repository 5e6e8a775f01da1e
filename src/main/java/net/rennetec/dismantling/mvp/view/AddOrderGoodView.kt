/*
 * Extends BaseUploadView with one method that takes a non-null AddOrderReq.Good.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.request.AddOrderReq

interface AddOrderGoodView : BaseUploadView {

    fun onCheckSuccess(goodData: AddOrderReq.Good)

}
