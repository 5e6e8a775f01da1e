/*
 * Receives a car list response through one callback that accepts null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.CarListResp

interface CarListView : BaseView {
    fun onGetDataList(result: CarListResp?)

}
