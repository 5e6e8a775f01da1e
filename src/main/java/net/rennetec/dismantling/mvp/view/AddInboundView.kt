/*
 * Extends BaseUploadView with six methods. The CarPartListResp.Data list and the
 * AddInboundDetailResp.Data may be null, while the OptionEntity list and the ImageEntity list are
 * non-null.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.AddInboundDetailResp
import net.rennetec.dismantling.data.response.CarPartListResp
import net.rennetec.dismantling.net.NetError

interface AddInboundView : BaseUploadView {

    fun onSuccess()

    fun onGetPartList(partList: MutableList<CarPartListResp.Data>?)

    fun onGetWareHouseList(list: ArrayList<OptionEntity>)

    fun onGetDetail(detail: AddInboundDetailResp.Data?)

    fun onGetImgList(list: List<ImageEntity>)

    /**
     * This method takes a NetError rather than data, so error handling stays apart from the
     * nullable argument of onGetDetail.
     */
    fun onGetDetailError(netError: NetError)

}
