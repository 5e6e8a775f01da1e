/*
 * Receives car detail Data through a single callback; the value may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.CarDetailResp

interface CarDetailView : BaseView {
    fun onGetDetail(data: CarDetailResp.Data?)

}
