/*
 * Receives a nullable list of order goods Data items through one callback.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.OrderGoodResp

interface ChooseGoodView : BaseView {
    fun onGetDataList(dataList: List<OrderGoodResp.Data>?)

}
