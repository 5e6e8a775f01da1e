/*
 * Takes the same AdvanceCollectionListResp as AdvanceCollectionListView, through a single callback
 * whose argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.AdvanceCollectionListResp

interface AdvanceCollectionReturnListView : BaseView {
    fun onGetDataList(result: AdvanceCollectionListResp?)

}
