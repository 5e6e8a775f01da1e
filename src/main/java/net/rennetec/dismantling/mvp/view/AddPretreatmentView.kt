/*
 * Extends BaseUploadView with four methods, which take a nullable CarInfoResp.Data, a non-null
 * mutable ImageEntity list, no argument, and a nullable mutable PretreatmentItemResp.Data list.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.PretreatmentItemResp

interface AddPretreatmentView : BaseUploadView {


    fun onGetCarInfo(data: CarInfoResp.Data?)

    fun onGetImgList(list: MutableList<ImageEntity>)

    fun onSuccess()

    fun onGetPretreatmentItem(data: MutableList<PretreatmentItemResp.Data>?)


}
