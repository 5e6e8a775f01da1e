/*
 * Receives a car fee apply car list response; the argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.CarFeeApplyCarListResp

interface ChooseCarFeeApplyCarView : BaseView {
    fun onGetDataList(result: CarFeeApplyCarListResp?)

}
