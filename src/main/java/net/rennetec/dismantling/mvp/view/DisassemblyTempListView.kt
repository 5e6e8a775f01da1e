/*
 * Receives a nullable dismantle temp list response and a nullable message string from
 * onCheckSuccess.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.DismantleTempListResp

interface DisassemblyTempListView : BaseView {
    fun onGetDataList(result: DismantleTempListResp?)

    fun onCheckSuccess(errMsg: String?)

}
