/*
 * Extends BaseView with one callback whose ReturnCarTaskDetailResp.Data argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ReturnCarTaskDetailResp

/**退车任务详情*/
interface ReturnCarTaskDetailView : BaseView {
    fun onGetDetail(detail: ReturnCarTaskDetailResp.Data?)
}
