/*
 * Extends BaseView with two methods: one takes a nullable CheckBankResp.Data paired with an Int
 * index, and the other takes a Boolean flag.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.response.CheckBankResp

interface AddBankAccountView : BaseView {

    fun onCheckBank(data: CheckBankResp.Data?, currentIndex: Int)

    fun onSuccess(isContinue: Boolean)

}
