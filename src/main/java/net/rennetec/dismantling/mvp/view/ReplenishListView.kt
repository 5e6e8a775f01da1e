/*
 * Extends BaseView with a single callback that receives a nullable ReplenishListResp.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ReplenishListResp

interface ReplenishListView : BaseView {
  fun onGetDataList(result: ReplenishListResp?)
}
