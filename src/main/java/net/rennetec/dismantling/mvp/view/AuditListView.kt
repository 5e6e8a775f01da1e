/*
 * Receives an audit list response through a single callback whose argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.AuditListResp

interface AuditListView : BaseView {
    fun onGetDataList(result: AuditListResp?)

}
