/*
 * Extends BaseView with a single callback that receives a nullable TrailerListResp.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.TrailerListResp

interface TrailerListView : BaseView {
    fun onGetDataList(result: TrailerListResp?)
}
