/*
 * Extends BaseView with two methods: one takes a nullable ResidualValueDetailResp.Data, and the
 * other takes no arguments.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ResidualValueDetailResp

interface AddResidualValueView : BaseView {

    fun onGetDetail(detail: ResidualValueDetailResp.Data?)

    fun onSuccess()

}
