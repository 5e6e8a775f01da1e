/*
 * Extends BaseView with a single callback that receives a nullable ReturnCarListResp.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ReturnCarListResp

interface ReturnCarListView : BaseView {
    fun onGetDataList(result: ReturnCarListResp?)
}
