/*
 * Extends BaseView with a single callback that receives a nullable WeightListResp.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.WeightListResp

interface WeightListView : BaseView {

  fun onGetDataList(result: WeightListResp?)
}
