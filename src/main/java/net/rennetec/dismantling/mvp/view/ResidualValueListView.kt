/*
 * Extends BaseView with a single callback whose ResidualValueListResp argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ResidualValueListResp

interface ResidualValueListView : BaseView {
  fun onGetDataList(result: ResidualValueListResp?)
}
