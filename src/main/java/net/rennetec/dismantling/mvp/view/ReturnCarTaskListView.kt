/*
 * Extends BaseView with one callback whose ReturnCarTaskListResp argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ReturnCarTaskListResp

/**退车任务列表*/
interface ReturnCarTaskListView : BaseView {
    fun onGetDataList(result: ReturnCarTaskListResp?)
}
