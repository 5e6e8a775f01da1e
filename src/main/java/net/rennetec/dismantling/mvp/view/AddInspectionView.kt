/*
 * Extends BaseView with four methods, which take a nullable CarInfoResp.Data, a nullable
 * InspectionDetailResp.Data, a non-null mutable list of AddInspectionReq.InspectionItem, and no
 * argument.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.request.AddInspectionReq
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.InspectionDetailResp

interface AddInspectionView : BaseView {

    fun onSuccess()

    fun onGetCarInfo(data: CarInfoResp.Data?)

    fun onGetInspectionList(list: MutableList<AddInspectionReq.InspectionItem>)

    fun onGetDetail(detail: InspectionDetailResp.Data?)

}
