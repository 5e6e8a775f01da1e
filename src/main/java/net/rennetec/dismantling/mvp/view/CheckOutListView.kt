/*
 * Receives a check-out list response through a single callback that accepts null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.CheckOutListResp

interface CheckOutListView : BaseView {
    fun onGetDataList(result: CheckOutListResp?)

}
