/*
 * Extends BaseUploadView with three methods. The ReplenishDetailResp.Data and CarInfoResp.Data
 * arguments are nullable, so implementations must handle null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.data.response.ReplenishDetailResp

interface AddCheckOutView : BaseUploadView {


    fun onSuccess()

    fun onGetDetail(detail: ReplenishDetailResp.Data?)

    fun onGetCarInfo(data: CarInfoResp.Data?)

}
