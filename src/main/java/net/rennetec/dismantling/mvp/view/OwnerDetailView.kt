/*
 * Receives owner detail Data, possibly null, through a single callback.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.OwnerDetailResp

interface OwnerDetailView : BaseView {
    fun onGetDetail(detail: OwnerDetailResp.Data?)

}
