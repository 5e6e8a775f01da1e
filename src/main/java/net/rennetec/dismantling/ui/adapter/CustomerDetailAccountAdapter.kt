/*
 * Lists a customer's bank accounts from AddBankAccountReq objects, one card per account. The first
 * row shows the holder name with a colored type tag on the left. The following rows show the
 * account number, bank, branch and creation time on their right sides. No child-click ids are
 * registered here.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.widget.CommonItem

class CustomerDetailAccountAdapter(list: MutableList<AddBankAccountReq>) : CommonBaseQuickAdapter<AddBankAccountReq,
        BaseViewHolder>(R.layout.item_customer_detail_account, list) {
    override fun convert(holder: BaseViewHolder, item: AddBankAccountReq) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        val spanUtils = SpanUtils.with(mItemName.getLeftTextView())
        spanUtils.append("姓名 : " + item.accountName + "    ")
            .append(item.accountTypeString)
            .setForegroundColor(item.accountTypeColor)
            .setBackgroundColor(item.accountTypeBackColor)
            .create()

        val mItemAccount = holder.getView<CommonItem>(R.id.mItemAccount)
        mItemAccount.setRightText(item.bankAccount)

        val mItemBank = holder.getView<CommonItem>(R.id.mItemBank)
        mItemBank.setRightText(item.bankName)

        val mItemBranch = holder.getView<CommonItem>(R.id.mItemBranch)
        mItemBranch.setRightText(item.bankBranch)

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.setRightText(item.createTime)
    }
}
