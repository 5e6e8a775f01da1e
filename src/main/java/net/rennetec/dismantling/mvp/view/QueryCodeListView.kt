/*
 * Extends BaseView with a single callback that receives a nullable QueryCodeListResp.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.QueryCodeListResp

interface QueryCodeListView : BaseView {
    fun onGetDataList(result: QueryCodeListResp?)
}
