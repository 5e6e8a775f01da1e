/*
 * Receives a customer list response; implementers must handle a null argument.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.CustomerListResp

interface CustomerListView : BaseView {
    fun onGetDataList(result: CustomerListResp?)

}
