/*
 * Fills a read-only account card for the paying side, reading payAccountName and payAccount rather
 * than the collection fields. It shows the bank, the branch, an amount converted by
 * CommonUtils.fen2Yuan and a remark. Both inputs have their listeners cleared, their text set and
 * their editing disabled on every bind. As a result, no input reaches the item and a recycled
 * holder keeps nothing from its previous item.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CompanyAccountListResp
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

class AdvanceCollectionDetailAuditAdapter(data: MutableList<CompanyAccountListResp.Data>) :
    CommonBaseQuickAdapter<CompanyAccountListResp.Data, BaseViewHolder>(
        R.layout.item_add_advance_collection_return, data
    ) {

    override fun convert(holder: BaseViewHolder, item: CompanyAccountListResp.Data) {
        val mItemName = holder.getView(R.id.mItemTitle) as CommonItem
        // The card uses the same type badge as the collection detail card but labels it with the
        // paying account's name.
        mItemName.setLeftText("账户名称 : " + item.payAccountName)
        SpanUtils.with(mItemName.rightTextView).append(" " + item.accountTypeString + " ")
            .setBackgroundColor(item.accountTypeColor).create()
        val mItemBankAccount = holder.getView(R.id.mItemBankAccount) as CommonItem
        mItemBankAccount.setLeftText("银行账号 : " + item.payAccount)
        val mItemBankName = holder.getView(R.id.mItemBankName) as CommonItem
        mItemBankName.setLeftText("开户银行 : " + item.bankName)
        val mItemBankBranch = holder.getView(R.id.mItemBankBranch) as CommonItem
        mItemBankBranch.setLeftText("支行名称 : " + item.bankBranch)

        val mItemPrice = holder.getView(R.id.mItemPrice) as CommonInputItem
        mItemPrice.clearListener()
        // When the amount is empty, the price field is cleared and nothing is passed to
        // fen2Yuan.
        if (!StringUtils.isEmpty(item.amount)) {
            mItemPrice.setInputText(CommonUtils.fen2Yuan(item.amount))
        } else {
            mItemPrice.setInputText("")
        }
        // The price field is disabled after its text is set, so the converted amount is display
        // only.
        mItemPrice.setInputEnable(false)

        val mItemRemark = holder.getView(R.id.mItemRemark) as CommonInputItem
        mItemRemark.clearListener()
        // The remark is passed through as it stands, with no empty check before it.
        mItemRemark.setInputText(item.remark)
        mItemRemark.setInputEnable(false)
    }
}
