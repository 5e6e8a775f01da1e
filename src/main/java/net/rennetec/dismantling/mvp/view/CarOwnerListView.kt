/*
 * Receives an owner list response via onGetData; the argument is nullable.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.OwnerListResp

interface CarOwnerListView : BaseView {
    fun onGetData(result: OwnerListResp?)

}
