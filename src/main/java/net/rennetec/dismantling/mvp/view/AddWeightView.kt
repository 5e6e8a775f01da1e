/*
 * Extends BaseUploadView with three methods, which take no argument, a nullable CarInfoResp.Data,
 * and a nullable AddWeightReq.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.request.AddWeightReq
import net.rennetec.dismantling.data.response.CarInfoResp

interface AddWeightView : BaseUploadView {

    fun onSuccess()

    fun onGetCarInfo(data: CarInfoResp.Data?)

    fun onGetDetail(data: AddWeightReq?)

}
