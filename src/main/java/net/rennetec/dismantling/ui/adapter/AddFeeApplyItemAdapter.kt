/*
 * Binds each AddBankAccountReq to a fee-apply row, showing a contact line from bizObj, a coloured
 * account-type span, the account name, bank, account number and an editable amount. Edits to the
 * amount are written back into the same item in the adapter's data list, so that list holds the
 * form's current values.
 */
package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

/**
 * 添加收费记录adapter
 */
class AddFeeApplyItemAdapter(data: MutableList<AddBankAccountReq>) : CommonBaseQuickAdapter<AddBankAccountReq, BaseViewHolder>(
	R.layout.item_add_fee_apply_item, data
) {
	override fun convert(holder: BaseViewHolder, item: AddBankAccountReq) {
		// A missing bizObj, or a null bizName or contact, falls back to empty text, so the label
		// still shows with blanks.
		holder.getView<CommonItem>(R.id.mItemName).setLeftText("联系人 : ${item.bizObj?.bizName ?: ""} ${item.bizObj?.contact ?: ""}")
		SpanUtils.with(holder.getView<CommonItem>(R.id.mItemName).rightTextView).append(item.accountTypeString)
			.setForegroundColor(item.accountTypeColor).setBackgroundColor(item.accountTypeBackColor).create()
		holder.getView<CommonItem>(R.id.mAccountName).setRightText(item.accountName)
		holder.getView<CommonItem>(R.id.mItemBank).setRightText(item.bankName)
		holder.getView<CommonItem>(R.id.mItemAccount).setRightText(item.bankAccount)
		holder.getView<CommonInputItem>(R.id.mItemPrice).let {
			// setInputText runs before this item's watcher is attached, so filling the field while
			// binding is not written back as an edit.
			it.clearListener()
			it.setInputText(CommonUtils.fen2Yuan(item.amount))
			it.setOnTextChangeListener(object: TextWatcher {
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
				override fun afterTextChanged(s: Editable?) {
					// Write-back is skipped once the item is no longer in data, such as when a
					// recycled view still holds this watcher.
					if (data.contains(item)) {
						item.amount = CommonUtils.yuan2Fen(it.getInputText())
						data[data.indexOf(item)] = item
					}
				}
			})
		}
	}
}
