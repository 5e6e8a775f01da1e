/*
 * Extends BaseView with the same two signatures as AddBankAccountView: a nullable
 * CheckBankResp.Data with an index, and a Boolean.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.CheckBankResp

interface AddTrailerCompanyAccountView : BaseView {

    fun onCheckBank(data: CheckBankResp.Data?, currentIndex: Int)

    fun onSuccess(isContinue: Boolean)

}
