/*
 * Receives a destruction list response through one callback whose argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.DestructionListResp

interface DestructionListView : BaseView {
    fun onGetDataList(result: DestructionListResp?)

}
