/*
 * Receives a dismantling list response through a single callback that accepts null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ChooseDismantlingListResp

interface ChooseDismantlingListView : BaseView {
    fun onGetDataList(result: ChooseDismantlingListResp?)

}
