/*
 * Shows a list of receiving accounts in which the account details are read-only labels and only
 * the remark can be edited. A text watcher set in convert writes remark edits into the item
 * objects held in data. Taps on the pay-mode row are reported as child clicks so the owner can act
 * on them.
 */
package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CompanyAccountListResp
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

/**
 * Describe:收款
 */
class AddAdvanceReceiveCollectionAdapter(data: MutableList<CompanyAccountListResp.Data>) :
    CommonBaseQuickAdapter<CompanyAccountListResp.Data, BaseViewHolder>(
        R.layout.item_add_advance_collection,
        data
    ) {

    init {
        addChildClickViewIds(R.id.mItemType)
    }

    override fun convert(holder: BaseViewHolder, item: CompanyAccountListResp.Data) {
        //账户名称
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("账户名称 : ${item.companySubject}")
        // The spaces around the type text pad the coloured background, which SpanUtils applies to
        // this single appended piece.
        SpanUtils.with(mItemName.rightTextView)
            .append(" ${item.accountTypeString} ")
            .setBackgroundColor(item.accountTypeColor)
            .create()

        //银行账号
        val mItemBankAccount = holder.getView<CommonItem>(R.id.mItemBankAccount)
        mItemBankAccount.setLeftText("银行账号 : ${item.payAccount}")

        //开户银行
        val mItemBankName = holder.getView<CommonItem>(R.id.mItemBankName)
        mItemBankName.setLeftText("开户银行 : ${item.payBank}")

        //支行名称
        val mItemBankBranch = holder.getView<CommonItem>(R.id.mItemBankBranch)
        mItemBankBranch.setLeftText("支行名称 : ${item.payNetwork}")

        //支付方式
        val mItemType = holder.getView<CommonItem>(R.id.mItemType)
        // Only the mode's display text is shown here. Picking a mode is left to the child-click
        // handler registered in init.
        mItemType.setRightText(item.payModeString)

        //备注
        val mItemRemark = holder.getView<CommonInputItem>(R.id.mItemRemark)
        // The watcher is set only after the stored remark has been loaded, so loading it is not
        // written back into item.
        mItemRemark.clearListener()
        mItemRemark.setInputText(item.remark)
        mItemRemark.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only items still present in data are updated, so a watcher left on a row whose
                // item was removed changes nothing in the list.
                if (data.contains(item)) {
                    item.remark = s.toString()
                    data[data.indexOf(item)] = item
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }
}
