/*
 * Extends BaseView with one callback whose TrailerDispatchListResp argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.TrailerDispatchListResp

interface TrailerDispatchListView : BaseView {
  fun onGetDataList(result: TrailerDispatchListResp?)
}
