/*
 * Extends BaseView with a single callback that receives a nullable ProceduresListResp.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ProceduresListResp

interface ProceduresListView : BaseView {
    fun onGetDataList(result: ProceduresListResp?)
}
