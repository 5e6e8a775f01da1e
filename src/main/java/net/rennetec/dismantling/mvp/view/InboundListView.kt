/*
 * Receives an inbound list response through one callback that accepts null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.InboundListResp

interface InboundListView : BaseView {
    fun onGetDataList(result: InboundListResp?)

}
