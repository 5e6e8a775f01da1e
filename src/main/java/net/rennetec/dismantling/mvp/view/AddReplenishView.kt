package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.ReplenishDetailResp

interface AddReplenishView : BaseUploadView {

    fun onGetDetail(detail: ReplenishDetailResp.Data)

    fun onGetPreList(imageList: MutableList<ImageEntity>)

    fun onGetProceduresList(proceduresList: MutableList<ImageEntity>)

    fun onGetDestructionList(destructionList: MutableList<ImageEntity>)

    fun onSuccess()

}
