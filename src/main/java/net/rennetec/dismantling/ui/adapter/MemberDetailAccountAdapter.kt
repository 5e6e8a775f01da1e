/*
 * Renders bank accounts without load-more paging, building the same multi-line span as
 * MemberAccountListAdapter from the same layout.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddBankAccountReq

class MemberDetailAccountAdapter(data: MutableList<AddBankAccountReq>) :
    CommonBaseQuickAdapter<AddBankAccountReq, BaseViewHolder>(R.layout.item_member_detail_account, data) {

    override fun convert(holder: BaseViewHolder, item: AddBankAccountReq) {
        // create() applies the span on every bind and replaces the earlier text; the account type
        // appears twice, coloured on line one and plain on the last line.
        SpanUtils.with(holder.getView(R.id.mItemName))
            .append("账户名称 : ${item.accountName}   ")
            .appendLine(item.accountTypeString).setForegroundColor(item.accountTypeColor)
            .appendLine("银行卡号 : ${item.bankAccount}")
            .appendLine("开户银行 : ${item.bankName}")
            .appendLine("支行民称 : ${item.bankBranch}")
            .append("账户类型 : ${item.accountTypeString}")
            .create()
    }

}
