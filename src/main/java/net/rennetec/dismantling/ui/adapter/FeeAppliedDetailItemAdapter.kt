/*
 * Renders each receipt of an applied fee. A header shows the contact passed in from the parent row
 * and an account-type tag whose text and colors come from the receipt. Below it are the account
 * holder, bank, account number and applied amount.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.FeeAppliedDetailResp
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonItem

/**
 * name and contact belong to the parent record, so they are identical on every row of this
 * adapter.
 */
class FeeAppliedDetailItemAdapter(data: MutableList<FeeAppliedDetailResp.Receipt>,val name:String?,val contact:String?) :
    CommonBaseQuickAdapter<FeeAppliedDetailResp.Receipt, BaseViewHolder>(
        R.layout.item_fee_applied_detail_item,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: FeeAppliedDetailResp.Receipt) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("联系人 : $name $contact")
        // Both colors apply to the single appended segment, so the tag is drawn on the right text
        // view instead of through plain setRightText.
        SpanUtils.with(mItemName.rightTextView)
            .append(item.accountTypeString)
            .setForegroundColor(item.accountTypeColor)
            .setBackgroundColor(item.accountTypeBackColor)
            .create()

        val mAccountName = holder.getView<CommonItem>(R.id.mAccountName)
        mAccountName.setRightText(item.accountName)
        val mBankName = holder.getView<CommonItem>(R.id.mItemBank)
        mBankName.setRightText(item.bankName)
        val mBankAccount = holder.getView<CommonItem>(R.id.mItemAccount)
        mBankAccount.setRightText(item.bankAccount)
        val mItemPrice = holder.getView<CommonItem>(R.id.mItemPrice)
        mItemPrice.setRightText("${CommonUtils.fen2Yuan(item.applyAmount)} 元")
    }
}
