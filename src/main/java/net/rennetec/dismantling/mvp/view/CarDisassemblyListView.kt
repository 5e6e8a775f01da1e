/*
 * Receives a nullable disassembly list, a non-null mutable list from onCheckSuccess, a message
 * string from onCheckSelected and a no-argument success signal.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.CarDisassemblyListResp

interface CarDisassemblyListView : BaseView {
    fun onGetDataList(result: CarDisassemblyListResp?)

    fun onCheckSuccess(list: MutableList<CarDisassemblyListResp.Data>)

    fun onCheckSelected(errMsg: String)

    fun onSuccess()
}
