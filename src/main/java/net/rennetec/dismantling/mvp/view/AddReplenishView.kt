/*
 * Extends BaseUploadView with five methods. They take a nullable ReplenishDetailResp.Data, three
 * separate non-null ImageEntity lists, or no argument.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.response.ReplenishDetailResp

interface AddReplenishView : BaseUploadView {

    fun onGetDetail(detail: ReplenishDetailResp.Data?)

    /**
     * Each of the three image lists has its own method, so an implementation can tell them apart.
     */
    fun onGetPreList(imageList: List<ImageEntity>)

    fun onGetProceduresList(proceduresList: List<ImageEntity>)

    fun onGetDestructionList(destructionList: List<ImageEntity>)

    fun onSuccess()

}
