/*
 * Fills a read-only collection-account card with the account name, a coloured type badge, the
 * account number, the bank, the branch, the payment mode and a remark. Every field is rewritten on
 * each bind, and the remark input is disabled, so a recycled holder shows nothing from its
 * previous item and cannot be edited.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CompanyAccountListResp
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

class AdvanceCollectionDetailAdapter(data: MutableList<CompanyAccountListResp.Data>) :
    CommonBaseQuickAdapter<CompanyAccountListResp.Data, BaseViewHolder>(
        R.layout.item_add_advance_collection, data
    ) {

    override fun convert(holder: BaseViewHolder, item: CompanyAccountListResp.Data) {
        val mItemName = holder.getView(R.id.mItemTitle) as CommonItem
        mItemName.setLeftText("账户名称 : " + item.collectionAccountName)
        // The spaces around the type text pad the coloured background so it reads as a badge.
        SpanUtils.with(mItemName.rightTextView).append(" " + item.accountTypeString + " ")
            .setBackgroundColor(item.accountTypeColor).create()
        val mItemBankAccount = holder.getView(R.id.mItemBankAccount) as CommonItem
        mItemBankAccount.setLeftText("银行账号 : " + item.collectionAccount)
        val mItemBankName = holder.getView(R.id.mItemBankName) as CommonItem
        mItemBankName.setLeftText("开户银行 : " + item.bankName)
        val mItemBankBranch = holder.getView(R.id.mItemBankBranch) as CommonItem
        mItemBankBranch.setLeftText("支行名称 : " + item.bankBranch)
        val mItemType = holder.getView(R.id.mItemType) as CommonItem
        mItemType.setRightText(item.payModeString)

        val mItemRemark = holder.getView(R.id.mItemRemark) as CommonInputItem
        mItemRemark.clearListener()
        // StringUtils.isEmpty treats both null and "" as empty, so either case clears the field
        // instead of leaving a recycled holder's old remark.
        if (!StringUtils.isEmpty(item.remark)) {
            mItemRemark.setInputText(item.remark)
        } else {
            mItemRemark.setInputText("")
        }
        // The input is disabled on every bind because the same layout field is otherwise editable.
        mItemRemark.setInputEnable(false)
    }
}
