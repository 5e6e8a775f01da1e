/*
 * Receives the motor brand-model list and a search result list; unlike CarTypeListView, both
 * arguments here may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.MotorBrandModelResp

interface ChooseInboundMotorBrandView : BaseView {
    fun onGetDataList(dataList: List<MotorBrandModelResp.Data>?)

    fun onGetSearchList(searchList: List<MotorBrandModelResp.Data>?)

}
