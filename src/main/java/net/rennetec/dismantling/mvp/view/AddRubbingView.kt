/*
 * Extends BaseUploadView with four methods, which take no argument, a nullable CarInfoResp.Data, a
 * non-null ImageEntity list, and a non-null AddRubbingReq.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddRubbingReq
import net.rennetec.dismantling.data.response.CarInfoResp

interface AddRubbingView : BaseUploadView {

    fun onSuccess()

    fun onGetCarInfo(data: CarInfoResp.Data?)

    fun onGetImgList(list: List<ImageEntity>)

    fun onCheckSuccess(request: AddRubbingReq)

}
