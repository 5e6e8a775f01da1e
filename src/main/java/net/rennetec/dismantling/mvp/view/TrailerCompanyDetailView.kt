/*
 * Extends BaseView with one callback whose TrailerCompanyDetailResp.Data argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.TrailerCompanyDetailResp

interface TrailerCompanyDetailView : BaseView {
    fun onGetDetail(detail: TrailerCompanyDetailResp.Data?)
}
