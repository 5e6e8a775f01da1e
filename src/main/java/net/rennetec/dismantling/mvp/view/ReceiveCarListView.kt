/*
 * Extends BaseView with a single callback that receives a nullable ReceiveCarListResp.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ReceiveCarListResp

interface ReceiveCarListView : BaseView {

  fun onGetDataList(result: ReceiveCarListResp?)
}
