/*
 * Renders a paged list of company bank accounts, one card per record. Each card shows the account
 * name, number, bank and branch, each after a Chinese label. The account type appears as a colored
 * badge, built with SpanUtils on the name row's right text view.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CompanyAccountListResp
import net.rennetec.dismantling.widget.CommonItem

class CompanyAccountListAdapter(companyAccountList: MutableList<CompanyAccountListResp.Data>) : CommonBaseQuickAdapter<CompanyAccountListResp.Data,
        BaseViewHolder>(R.layout.item_company_account, companyAccountList), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CompanyAccountListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("账户名称 : " + item.companySubject)
        val spanUtils = SpanUtils.with(mItemName.getRightTextView())
        // The spaces around the type text pad the badge, because the background color covers only
        // the appended span. Because create() writes into the text view from a fresh SpanUtils, it
        // replaces the earlier text, so recycled rows do not pile up badges.
        spanUtils.append(" " + item.accountTypeString + " ").setBackgroundColor(item.accountTypeColor)
            .create()

        val mItemBankAccount = holder.getView<CommonItem>(R.id.mItemBankAccount)
        mItemBankAccount.setLeftText("银行账号 : " + item.payAccount)

        val mItemBankName = holder.getView<CommonItem>(R.id.mItemBankName)
        mItemBankName.setLeftText("开户银行 : " + item.payBank)

        val mItemBankBranch = holder.getView<CommonItem>(R.id.mItemBankBranch)
        mItemBankBranch.setLeftText("支行名称 : " + item.payNetwork)
    }
}
