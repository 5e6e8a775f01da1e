/*
 * Receives a CustomerDetailCarListResp through one callback whose argument may be null.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.CustomerDetailCarListResp

interface CustomerDetailCarView : BaseView {
    fun onGetDataList(result: CustomerDetailCarListResp?)

}
