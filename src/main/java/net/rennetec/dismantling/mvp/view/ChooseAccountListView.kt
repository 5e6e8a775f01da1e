/*
 * Receives a nullable customer detail and, through onCheckSuccess, a non-null java.util.ArrayList
 * of bank account requests.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList
import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.CustomerDetailResp

interface ChooseAccountListView : BaseView {
    fun onGetDetail(detail: CustomerDetailResp.Data?)

    fun onCheckSuccess(list: ArrayList<AddBankAccountReq>)

}
