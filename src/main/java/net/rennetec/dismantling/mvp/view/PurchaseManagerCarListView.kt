/*
 * Extends BaseView with a callback for a nullable PurchaseManagerCarListResp and onPickSuccess,
 * which carries no payload.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.PurchaseManagerCarListResp

interface PurchaseManagerCarListView : BaseView {
    fun onGetDataList(result: PurchaseManagerCarListResp?)
    fun onPickSuccess()
}
