/*
 * Receives an order list response via onGetData; it may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.OrderListResp

interface OrderListView : BaseView {
    fun onGetData(result: OrderListResp?)

}
