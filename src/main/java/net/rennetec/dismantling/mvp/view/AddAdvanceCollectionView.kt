/*
 * Extends BaseView with four methods, which take an OptionEntity list, a nullable
 * MemberBalanceResp.Data, one CompanyAccountListResp.Data, and nothing.
 */
package net.rennetec.dismantling.mvp.view

import java.util.ArrayList

import net.rennetec.dismantling.base.BaseView
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.CompanyAccountListResp
import net.rennetec.dismantling.data.response.MemberBalanceResp

interface AddAdvanceCollectionView : BaseView {

    fun onGetPayType(list: ArrayList<OptionEntity>)

    fun onGetMemberBalance(data: MemberBalanceResp.Data?)

    /**
     * Unlike the balance method, this one takes a non-null value, so implementers need no null
     * check here.
     */
    fun onAddPayItem(data: CompanyAccountListResp.Data)

    fun onSuccess()

}
