/*
 * Receives audit detail Data, possibly null, and a no-argument signal that an operation succeeded.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.AuditDetailResp

interface AuditDetailView : BaseView {
    fun onGetData(data: AuditDetailResp.Data?)

    fun onOperateSuccess()
}
