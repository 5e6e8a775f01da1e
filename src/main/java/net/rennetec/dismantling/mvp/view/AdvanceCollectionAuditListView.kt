/*
 * Extends BaseView with one method that takes a nullable AdvanceCollectionListResp.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.AdvanceCollectionListResp

interface AdvanceCollectionAuditListView : BaseView {

    fun onGetDataList(result: AdvanceCollectionListResp?)

}
