/*
 * Receives a disassembly task list response through a single callback that accepts null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.DisassemblyTaskListResp

interface DisassemblyTaskListView : BaseView {
    fun onGetDataList(result: DisassemblyTaskListResp?)

}
