/*
 * Shows a list of refund accounts with read-only bank details and an editable amount and remark,
 * and keeps an optional label showing the total refunded. Text watchers set in convert carry each
 * edit into the item objects held in data, and amount edits also redraw the total. The label is
 * drawn when setView passes it in and on each amount edit. Replacing the list through the base
 * adapter does not redraw it here. No enable state is set on the inputs in this adapter.
 */
package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

/**
 * Describe:退款
 */
class AddAdvanceReturnCollectionAdapter(data: MutableList<AddBankAccountReq>) :
    CommonBaseQuickAdapter<AddBankAccountReq, BaseViewHolder>(
        R.layout.item_add_advance_collection_return,
        data
    ) {

    /**
     * Set by setView. While it is null, setTotalMoney draws nothing.
     */
    private var mTotalTxt: TextView? = null

    fun setView(total: TextView) {
        mTotalTxt = total
        setTotalMoney()
    }

    /**
     * Renders the label prefix followed by the yuan total, with only the total part in red. The
     * sum is recomputed from every item on each call.
     */
    fun setTotalMoney() {
        mTotalTxt?.let {
            SpanUtils.with(it)
                .append("本次退款 :   ")
                .append(getTotal() + " 元")
                .setForegroundColor(ColorUtils.getColor(R.color.red))
                .create()
        }
    }

    override fun convert(holder: BaseViewHolder, item: AddBankAccountReq) {
        //账户名称
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("账户名称 : ${item.accountName}")
        SpanUtils.with(mItemName.rightTextView)
            .append(" ${item.accountTypeString} ")
            .setBackgroundColor(item.accountTypeColor)
            .create()

        //银行账号
        val mItemBankAccount = holder.getView<CommonItem>(R.id.mItemBankAccount)
        mItemBankAccount.setLeftText("银行账号 : ${item.bankAccount}")

        //开户银行
        val mItemBankName = holder.getView<CommonItem>(R.id.mItemBankName)
        mItemBankName.setLeftText("开户银行 : ${item.bankName}")

        //支行名称
        val mItemBankBranch = holder.getView<CommonItem>(R.id.mItemBankBranch)
        mItemBankBranch.setLeftText("支行名称 : ${item.bankBranch}")

        val mItemPrice = holder.getView<CommonInputItem>(R.id.mItemPrice)
        mItemPrice.clearListener()
        // Amounts are held in fen and shown in yuan. An empty amount clears the input.
        if (!StringUtils.isEmpty(item.amount)) {
            mItemPrice.setInputText(CommonUtils.fen2Yuan(item.amount))
        } else {
            mItemPrice.setInputText("")
        }
        // Attached after the stored amount has been loaded, so that load is not stored back into
        // item.
        mItemPrice.setOnTextChangeListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Items removed from data are left alone. For the others, the typed yuan are kept
                // as fen and the total is redrawn on each change.
                if (data.contains(item)) {
                    item.amount = CommonUtils.yuan2Fen(s.toString())
                    data[data.indexOf(item)] = item
                    setTotalMoney()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        //备注
        val mItemRemark = holder.getView<CommonInputItem>(R.id.mItemRemark)
        mItemRemark.clearListener()
        mItemRemark.setInputText(item.remark)
        mItemRemark.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This is the same guard as for the amount: only items still in data take the new
                // remark.
                if (data.contains(item)) {
                    item.remark = s.toString()
                    data[data.indexOf(item)] = item
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Adds each item's amount in yuan as strings, in list order. An empty list returns the empty
     * starting text untouched.
     */
    fun getTotal(): String {
        var total = ""
        data.forEach { item ->
            total = CalculateUtils.strAdd(total, CommonUtils.fen2Yuan(item.amount))
        }
        return total
    }
}
