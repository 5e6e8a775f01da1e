/*
 * Receives customer detail Data, possibly null, through a single callback.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.CustomerDetailResp

interface CustomerDetailView : BaseView {
    fun onGetDetail(detail: CustomerDetailResp.Data?)

}
