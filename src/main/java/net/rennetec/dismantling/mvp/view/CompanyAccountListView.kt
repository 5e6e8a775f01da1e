/*
 * Receives a company account list response through one callback that accepts null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.CompanyAccountListResp

interface CompanyAccountListView : BaseView {
    fun onGetDataList(result: CompanyAccountListResp?)

}
