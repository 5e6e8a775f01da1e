/*
 * Extends BaseView with three methods, which take a nullable AddCarFeeApplyDetailResp.Data, a
 * nullable mutable list of PayStepResp.Data, and no argument.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.AddCarFeeApplyDetailResp
import net.rennetec.dismantling.data.response.PayStepResp

interface AddCarFeeApplyDetailView : BaseView {

    fun onGetDetail(detail: AddCarFeeApplyDetailResp.Data?)

    fun onGetPayStep(data: MutableList<PayStepResp.Data>?)

    fun onAuditSuccess()

}
