/*
 * Receives a contract list response that, unlike most list callbacks here, is declared non-null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ContractListResp

interface ContractListView : BaseView {
    fun onGetDataList(result: ContractListResp)

}
