/*
 * Shows bank accounts as checkable rows for picking accounts, paged via LoadMoreModule. The check
 * state lives on each AddBankAccountReq item, not in the view, so it is restored whenever a row is
 * bound. A tap anywhere on the row is passed on to the checkbox, and the checkbox listener writes
 * the new state back into the item.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.CheckBox

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.widget.CommonItem

class ChooseAccountListAdapter(data: MutableList<AddBankAccountReq>) :
    CommonBaseQuickAdapter<AddBankAccountReq, BaseViewHolder>(R.layout.item_choose_account_list, data),
    LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: AddBankAccountReq) {
        val mItemCheck = holder.getView<CheckBox>(R.id.mItemCheck)
        // A recycled row still holds the listener of its earlier item: drop it before the state is set.
        mItemCheck.setOnCheckedChangeListener(null)
        mItemCheck.isChecked = item.isChecked
        mItemCheck.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
            data[data.indexOf(item)] = item
        }
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        // A missing bizObj, name or contact leaves an empty string after the label instead of
        // null.
        mItemName.setLeftText("联系人 : ${item.bizObj?.bizName ?: ""} ${item.bizObj?.contact ?: ""}")
        // The right text is a span styled with the account type's own foreground and background
        // colors, both taken from the item.
        SpanUtils.with(mItemName.rightTextView)
            .append(item.accountTypeString)
            .setForegroundColor(item.accountTypeColor)
            .setBackgroundColor(item.accountTypeBackColor)
            .create()
        val mAccountName = holder.getView<CommonItem>(R.id.mAccountName)
        mAccountName.setRightText(item.accountName)

        val mItemBank = holder.getView<CommonItem>(R.id.mItemBank)
        mItemBank.setRightText(item.bankName)

        val mItemAccount = holder.getView<CommonItem>(R.id.mItemAccount)
        mItemAccount.setRightText(item.bankAccount)

        // performClick toggles the checkbox and fires the listener set above, so a row tap and a
        // box tap update the item the same way.
        holder.itemView.setOnClickListener {
            mItemCheck.performClick()
        }
    }

}
