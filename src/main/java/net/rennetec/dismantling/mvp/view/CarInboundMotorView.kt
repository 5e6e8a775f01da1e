/*
 * Extends BaseUploadView and receives a part detail, option and goods-map lists as
 * java.util.ArrayList, a mutable image list and a success signal. Only the detail may be null; the
 * three lists are declared non-null, so implementers can use them without checks.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList
import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.GoodMapEntity
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CarInboundPartDetailResp

interface CarInboundMotorView : BaseUploadView {
    fun onGetDetail(data: CarInboundPartDetailResp.Data?)

    fun onGetChooseList(list: ArrayList<OptionEntity>)

    fun onGetExtraList(goodMapList: ArrayList<GoodMapEntity>)

    fun onGetImgList(specialList: MutableList<ImageEntity>)

    fun onSuccess()
}
