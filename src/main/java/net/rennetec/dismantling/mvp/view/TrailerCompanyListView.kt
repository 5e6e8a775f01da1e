/*
 * Extends BaseView with one callback whose TrailerCompanyListResp argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.TrailerCompanyListResp

interface TrailerCompanyListView : BaseView {
    fun onGetDataList(result: TrailerCompanyListResp?)
}
