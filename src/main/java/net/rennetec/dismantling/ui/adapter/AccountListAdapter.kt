/*
 * Binds each bank account record to one row of a paged list: the business name in bold on the left
 * of the first item, then the account name with a coloured type tag, and finally account number,
 * bank, branch and creation time as plain right-hand texts. LoadMoreModule lets the list take
 * further pages that its caller appends.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.widget.CommonItem

class AccountListAdapter(data: MutableList<AddBankAccountReq>) :
    CommonBaseQuickAdapter<AddBankAccountReq, BaseViewHolder>(R.layout.item_account_list, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: AddBankAccountReq) {
        //主体
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        // A null bizObj or bizName shows as blank text.
        SpanUtils.with(mItemName.leftTextView)
            .append(item.bizObj?.bizName ?: "")
            .setBold()
            .create()


        val mAccountName = holder.getView<CommonItem>(R.id.mAccountName)
        // Two spans share this view. The first is the name plus four spaces as a gap. The second
        // is the type text, and only it gets the colour and background, because SpanUtils styles
        // the most recently appended piece.
        SpanUtils.with(mAccountName.rightTextView)
            .append(item.accountName + "    ")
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
