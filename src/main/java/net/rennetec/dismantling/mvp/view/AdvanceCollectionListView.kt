/*
 * Receives an advance-collection list response through one callback on top of BaseView; the
 * argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.AdvanceCollectionListResp

interface AdvanceCollectionListView : BaseView {
    fun onGetDataList(result: AdvanceCollectionListResp?)

}
