/*
 * Extends BaseView with five methods. Two take no arguments, CarDetailResp.Data and
 * TrailerDispatchDetailResp.Data may be null, and the OptionEntity list is non-null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CarDetailResp
import net.rennetec.dismantling.data.response.TrailerDispatchDetailResp

interface AddTrailerDispatchView : BaseView {

    fun onAddCustomer()

    fun onGetCarDetail(data: CarDetailResp.Data?)

    fun onSuccess()

    fun onGetDetail(data: TrailerDispatchDetailResp.Data?)

    fun onGetWorkType(list: List<OptionEntity>)

}
