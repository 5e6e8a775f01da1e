package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View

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
 * The receipt account form, one block per account. Typed text is written back into the item; when
 * the account number loses focus, the bank is looked up through whichever presenter was given.
 * The account type row (mAccountTypeChoose) is a child click the screen answers with a list.
 */
class AddBankAccountAdapter(
    data: MutableList<AddBankAccountReq>,
    private val mBankAccountPresenter: AddBankAccountPresenter?,
    private val mTrailerCompanyAccountPresenter: AddTrailerCompanyAccountPresenter?
) : CommonBaseQuickAdapter<AddBankAccountReq, BaseViewHolder>(R.layout.item_add_bank_account, data) {

    init {
        addChildClickViewIds(R.id.mAccountTypeChoose)
    }

    override fun convert(holder: BaseViewHolder, item: AddBankAccountReq) {
        val mAccountName = holder.getView<CommonInputItem>(R.id.mAccountName)
        mAccountName.clearListener()
        mAccountName.setInputText(item.accountName)
        mAccountName.setOnTextChangeListener(object : TextChange() {
            override fun afterTextChanged(s: Editable?) {
                if (data.contains(item)) item.accountName = s.toString()
            }
        })

        val mBankAccount = holder.getView<CommonInputItem>(R.id.mBankAccount)
        mBankAccount.clearListener()
        mBankAccount.setInputText(item.bankAccount)
        mBankAccount.setOnTextChangeListener(object : TextChange() {
            override fun afterTextChanged(s: Editable?) {
                if (data.contains(item)) item.bankAccount = s.toString()
            }
        })
        mBankAccount.input.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            // The lookup runs when the number field loses focus with text in it; the result comes
            // back to the screen with this item's index.
            if (!hasFocus && !StringUtils.isEmpty(mBankAccount.inputText) && data.contains(item)) {
                val tag = context as LifecycleOwner
                mBankAccountPresenter?.getBank(tag, mBankAccount.inputText, data.indexOf(item))
                mTrailerCompanyAccountPresenter?.getBank(tag, mBankAccount.inputText, data.indexOf(item))
            }
        }

        val mBankName = holder.getView<CommonInputItem>(R.id.mBankName)
        mBankName.clearListener()
        mBankName.setInputText(item.bankName)
        mBankName.setOnTextChangeListener(object : TextChange() {
            override fun afterTextChanged(s: Editable?) {
                if (data.contains(item)) item.bankName = s.toString()
            }
        })

        val mBankBranch = holder.getView<CommonInputItem>(R.id.mBankBranch)
        mBankBranch.clearListener()
        mBankBranch.setInputText(item.bankBranch)
        mBankBranch.setOnTextChangeListener(object : TextChange() {
            override fun afterTextChanged(s: Editable?) {
                if (data.contains(item)) item.bankBranch = s.toString()
            }
        })

        holder.getView<CommonItem>(R.id.mAccountTypeChoose).setRightText(item.accountTypeString)
    }

    /**
     * A TextWatcher that only needs afterTextChanged.
     */
    private abstract class TextChange : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
}
