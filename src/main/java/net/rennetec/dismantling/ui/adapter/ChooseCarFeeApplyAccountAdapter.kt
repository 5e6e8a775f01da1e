/*
 * Shows payee accounts for a car fee application, paged via LoadMoreModule: a header with the
 * customer's contact, then a multi-line SpanUtils text listing name, ID number, card number,
 * account holder, bank, branch and account type.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.AddBankAccountReq

class ChooseCarFeeApplyAccountAdapter(data: MutableList<AddBankAccountReq>) :
    BaseQuickAdapter<AddBankAccountReq, BaseViewHolder>(R.layout.item_choose_car_fee_apply_account, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: AddBankAccountReq) {
        // Null bizObj or contact gives an empty value after the label, not null.
        holder.setText(R.id.mItemName, "客户联系方式 : ${item.bizObj?.contact ?: ""}")

        // appendLine ends each entry with a line break; the last entry uses append, so the text
        // has no trailing empty line.
        SpanUtils.with(holder.getView<TextView>(R.id.mItemDesc))
            .appendLine("客户姓名 : ${item.bizObj?.bizName ?: ""}")
            .appendLine("身份证号码 : ${item.bizObj?.idCardString ?: ""}")
            .appendLine("收款人卡号 : ${item.bankAccount}")
            .appendLine("收款人姓名 : ${item.accountName}")
            .appendLine("收款银行 : ${item.bankName}")
            .appendLine("收款支行 : ${item.bankBranch}")
            .append("收款账户 : ${item.accountTypeString}")
            .create()
    }

}
