/*
 * Extends BaseView with a callback for nullable ReturnCarDetailResp2 detail data and onSuccess,
 * which has no payload.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ReturnCarDetailResp2

interface ReturnCarDetailView : BaseView {
    fun onGetDetail(data: ReturnCarDetailResp2.Data?)
    fun onSuccess()
}
