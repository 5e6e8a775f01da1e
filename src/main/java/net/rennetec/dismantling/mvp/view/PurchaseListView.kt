/*
 * Extends BaseView with a single callback that receives a nullable PurchaseListResp.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.PurchaseListResp

interface PurchaseListView : BaseView {
    fun onGetDataList(result: PurchaseListResp?)
}
