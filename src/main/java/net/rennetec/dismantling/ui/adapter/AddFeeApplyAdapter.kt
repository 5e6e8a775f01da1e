/*
 * Binds each car of a fee application into a row with an editable amount and remark, and writes
 * every edit back into the item. Amounts are shown in yuan and stored in fen. When parentData
 * reports isCarValue, the amount input is disabled and forced to the car's netWorth, which is
 * stored straight away. Listeners are cleared before text is assigned and watchers are re-attached
 * per bind. Each row also lists its bank accounts through AddFeeApplyItemAdapter.
 */
package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.FeeApplyListResp
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

class AddFeeApplyAdapter(data: MutableList<FeeApplyListResp.CarInfo>)
    : CommonBaseQuickAdapter<FeeApplyListResp.CarInfo, BaseViewHolder>(R.layout.item_add_fee_apply, data) {
    /**
     * The host sets this before binding. While it is null, no row is locked to its car value.
     */
    var parentData :FeeApplyListResp.Data? = null
    init {
        // Taps on "add bank account" and on the car-id row are reported to the host as child
        // clicks.
        addChildClickViewIds(R.id.mAddBankAccount, R.id.mCarIdLay)
    }

    override fun convert(holder: BaseViewHolder, item: FeeApplyListResp.CarInfo) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.leftText = "车辆" + (data.indexOf(item) + 1) + " : "
        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        mItemNumber.rightText = item.carNumber
        val mCarVin = holder.getView<CommonItem>(R.id.mCarVin)
        mCarVin.rightText = item.vin
        val mCarPrice = holder.getView<CommonItem>(R.id.mCarPrice)
        // The net-worth row is hidden when netWorth is empty, but its text is still assigned on
        // every bind.
        holder.setGone(R.id.mCarPrice,StringUtils.isEmpty(item.netWorth))
        mCarPrice.rightText = CommonUtils.fen2Yuan(item.netWorth)+" 元"
        val mItemPrice = holder.getView<CommonInputItem>(R.id.mItemPrice)
        // Clearing first means assigning the input text cannot reach a watcher left by this view's
        // earlier binding to another item.
        mItemPrice.clearListener()
        // A stored fen amount is shown in yuan, and an empty amount gives an empty field.
        mItemPrice.inputText = if (StringUtils.isEmpty(item.amount)) "" else CommonUtils.fen2Yuan(item.amount)
        parentData?.let {
            if (it.isCarValue) {
                mItemPrice.setInputEnable(false)
                mItemPrice.inputText= CommonUtils.fen2Yuan(item.netWorth)
                // The write-back happens only while the item is still in data. It stores the
                // locked netWorth as the amount even though no edit occurred.
                if (data.contains(item)) {
                    item.amount = CommonUtils.yuan2Fen(mItemPrice.inputText)
                    data[data.indexOf(item)] = item
                }
            }
        }
        // Cleared again because the car-value branch may have changed the text. The new watcher is
        // attached only after all programmatic text is set.
        mItemPrice.clearListener()
        mItemPrice.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit converts the yuan input to fen and saves it on the item this row was
            // bound to, skipping items already removed from data.
            override fun afterTextChanged(s: Editable?) {
                if (data.contains(item)) {
                    item.amount = CommonUtils.yuan2Fen(mItemPrice.inputText)
                    data[data.indexOf(item)] = item
                }
            }
        })
        val mItemRv = holder.getView<RecyclerView>(R.id.mItemRv)
        // A fresh nested adapter is built over the item's accountList on each bind.
        val mItemAdapter = AddFeeApplyItemAdapter(item.accountList)
        mItemRv.layoutManager = LinearLayoutManager(context)
        mItemRv.adapter = mItemAdapter
        val mItemRemark = holder.getView<CommonInputItem>(R.id.mItemRemark)
        mItemRemark.clearListener()
        // A null remark is shown as empty text. The watcher below stores the typed text back on
        // the same item.
        mItemRemark.inputText = item.remark ?: ""
        mItemRemark.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (data.contains(item)) {
                    item.remark = mItemRemark.inputText
                    data[data.indexOf(item)] = item
                }
            }
        })
    }
}
