/*
 * Receives nullable disassembly task detail Data via onGetDataList and a no-argument success
 * signal.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp

interface DisassemblyTaskDetailView : BaseView {
    fun onGetDataList(result: DisassemblyTaskDetailResp.Data?)

    fun onSuccess()
}
