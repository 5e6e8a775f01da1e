/*
 * Extends BaseView with one callback whose PretreatmentListResp may be null, so implementers must
 * handle null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.PretreatmentListResp

interface PretreatmentListView : BaseView {
    fun onGetDataList(result: PretreatmentListResp?)
}
