/*
 * Receives brand Data as a mutable list that may itself be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ChooseBrandResp

interface ChooseBrandView : BaseView {
    fun onGetData(data: MutableList<ChooseBrandResp.Data>?)

}
