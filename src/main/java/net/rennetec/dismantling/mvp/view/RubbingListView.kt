/*
 * Extends BaseView with one callback whose RubbingListResp argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.RubbingListResp

/**
 * Description: 拓印列表页面
 */
interface RubbingListView : BaseView {
  fun onGetDataList(result: RubbingListResp?)
}
