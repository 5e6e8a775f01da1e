/*
 * Extends BaseUploadView with three methods. Unlike in AddBankAccountView, onCheckBank here takes
 * only the nullable CheckBankResp.Data and no index.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseUploadView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CheckBankResp

interface AddMemberAccountView : BaseUploadView {

    fun onCheckBank(data: CheckBankResp.Data?)

    fun onGetAccountType(list: ArrayList<OptionEntity>)

    fun onSuccess()

}
