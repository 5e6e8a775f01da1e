/*
 * Receives a nullable car fee apply list response and a no-argument signal after a delete
 * succeeds.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.CarFeeApplyListResp

interface CarFeeApplyListView : BaseView {
    fun onGetDataList(result: CarFeeApplyListResp?)

    fun onDeleteSuccess()

}
