package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.mvp.presenter.AddBankAccountPresenter
import net.rennetec.dismantling.mvp.presenter.AddTrailerCompanyAccountPresenter
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

/**
 * 添加收款账号adapter: one form per account. The inputs write into the item as they change; when
 * the card number loses focus the bank is looked up through whichever presenter was given (the
 * customer's or the trailer company's).
 */
class AddBankAccountAdapter(
    data: MutableList<AddBankAccountReq>,
    private val presenter: AddBankAccountPresenter?,
    private val presenter2: AddTrailerCompanyAccountPresenter?
) : CommonBaseQuickAdapter<AddBankAccountReq, BaseViewHolder>(R.layout.item_add_bank_account, data) {

    init {
        addChildClickViewIds(R.id.mAccountTypeChoose)
    }

    override fun convert(holder: BaseViewHolder, item: AddBankAccountReq) {
        bindInput(holder.getView(R.id.mAccountName), item.accountName) { item.accountName = it }
        bindInput(holder.getView(R.id.mBankAccount), item.bankAccount) { item.bankAccount = it }
        bindInput(holder.getView(R.id.mBankName), item.bankName) { item.bankName = it }
        bindInput(holder.getView(R.id.mBankBranch), item.bankBranch) { item.bankBranch = it }
        holder.getView<CommonItem>(R.id.mAccountTypeChoose).setRightText(
            if (StringUtils.isEmpty(item.accountType)) "请选择" else item.accountTypeString.trim()
        )

        holder.getView<CommonInputItem>(R.id.mBankAccount).input.setOnFocusChangeListener { _, hasFocus ->
            val index = data.indexOf(item)
            if (!hasFocus && index >= 0 && !StringUtils.isEmpty(item.bankAccount)) {
                val owner = context as LifecycleOwner
                presenter?.getBank(owner, item.bankAccount, index)
                presenter2?.getBank(owner, item.bankAccount, index)
            }
        }
    }

    /**
     * The old watcher goes before the text is set, so a recycled row never writes into the item it
     * showed before.
     */
    private fun bindInput(input: CommonInputItem, value: String?, onChange: (String) -> Unit) {
        input.clearListener()
        input.setInputText(value ?: "")
        input.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onChange(input.inputText)
            }
        })
    }
}
