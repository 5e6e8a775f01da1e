/*
 * Extends BaseUploadView with four methods. DestructionDetailResp.Data and CarInfoResp.Data may be
 * null, the ImageEntity list is mutable and non-null, and one method takes no argument.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.DestructionDetailResp

interface AddDestructionView : BaseUploadView {


    fun onGetDetail(detail: DestructionDetailResp.Data?)

    fun onSuccess()

    fun onGetImgList(imgList: MutableList<ImageEntity>)

    fun onGetCarInfo(data: CarInfoResp.Data?)


}
