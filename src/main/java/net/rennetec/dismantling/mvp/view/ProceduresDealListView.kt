/*
 * Extends BaseView; onGetData always receives a non-null ProceduresDealListResp, while onSuccess
 * carries no payload.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.ProceduresDealListResp

interface ProceduresDealListView : BaseView {

  fun onGetData(result: ProceduresDealListResp)

  fun onSuccess()
}
