/*
 * Lays out inspection items in one of three row layouts, chosen by itemType. Each row has editable
 * count, deduction amount and remark fields, and the radio layouts add two or three status
 * buttons. Every edit is written straight back into the item in data, which holds the form's
 * values. Deduction edits call calculate, which sums every deductionAmount into the total-cost
 * view given to setView. That view stays blank until setView is called, and calling it shows the
 * first sum. With isDetail true, all inputs and buttons are disabled.
 */
package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.RadioButton
import android.widget.RadioGroup

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.AddInspectionReq
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

class AddInspectionAdapter(data: MutableList<AddInspectionReq.InspectionItem>, private val isDetail: Boolean = false)
    : BaseMultiItemQuickAdapter<AddInspectionReq.InspectionItem, BaseViewHolder>(data) {

    /**
     * Null until setView runs. While it is null, calculate computes the sum but has nowhere to
     * show it.
     */
    private var mTotalCost: CommonItem? = null

    init {
        addItemType(
            TYPE_SINGLE,
            R.layout.item_add_inspection
        )
        addItemType(
            TYPE_TWO,
            R.layout.item_add_inspection_radio_two
        )
        addItemType(
            TYPE_THREE,
            R.layout.item_add_inspection_radio_three
        )
    }

    fun setView(totalCost: CommonItem) {
        mTotalCost = totalCost
        calculate()
    }

    override fun convert(holder: BaseViewHolder, item: AddInspectionReq.InspectionItem) {
        holder.getView<CommonItem>(R.id.mItemName).setLeftText(item.name)
        holder.getView<CommonInputItem>(R.id.mItemNumber).let {
            it.setInputEnable(!isDetail)
            // The text is set before this item's watcher is attached, so binding a row does not
            // count as an edit.
            it.clearListener()
            it.setInputText(item.count)
            it.setOnTextChangeListener(object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (data.contains(item)) {
                        item.count = it.getInputText()
                        data[data.indexOf(item)] = item
                        // For two-status rows the count drives the buttons: a count above zero,
                        // parsed by formatDouble, checks mStatus1, and zero or less checks
                        // mStatus2. For example, "3" checks mStatus1 and "0" checks mStatus2.
                        if (item.itemType == TYPE_TWO) {
                            val mStatus1 = holder.getView<RadioButton>(R.id.mStatus1)
                            val mStatus2 = holder.getView<RadioButton>(R.id.mStatus2)
                            if (CommonUtils.formatDouble(item.count) > 0) {
                                mStatus1.isChecked = true
                            } else {
                                mStatus2.isChecked = true
                            }
                        }
                    }
                }
                override fun afterTextChanged(s: Editable?) {}
            })
        }
        holder.getView<CommonInputItem>(R.id.mItemPrice).let {
            it.setInputEnable(!isDetail)
            it.clearListener()
            it.setInputText(CommonUtils.fen2Yuan(item.deductionAmount))
            it.setOnTextChangeListener(object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (data.contains(item)) {
                        item.deductionAmount = CommonUtils.yuan2Fen(it.getInputText())!!
                        data[data.indexOf(item)] = item
                    }
                    // calculate sits outside the contains check, so the total is refreshed on
                    // every change to this field.
                    calculate()
                }
                override fun afterTextChanged(s: Editable?) {}
            })
        }
        holder.getView<CommonInputItem>(R.id.mItemRemark).let {
            it.setInputEnable(!isDetail)
            it.clearListener()
            it.setInputText(item.remark)
            it.setOnTextChangeListener(object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (data.contains(item)) {
                        item.remark = it.getInputText()
                        data[data.indexOf(item)] = item
                    }
                }
                override fun afterTextChanged(s: Editable?) {}
            })
        }
        when (item.itemType) {
            TYPE_TWO -> {
                holder.getView<RadioButton>(R.id.mStatus1).let {
                    it.isEnabled = !isDetail
                }
                holder.getView<RadioButton>(R.id.mStatus2).let {
                    it.isEnabled = !isDetail
                }
            }
            TYPE_THREE -> {
                // The group listener is detached while the buttons are set from item.type, so
                // restoring state does not write back into the item. It is reattached below.
                holder.getView<RadioGroup>(R.id.mItemGroup).setOnCheckedChangeListener(null)
                holder.getView<RadioButton>(R.id.mStatus1).let {
                    // A type of "1", "2" or "3" checks the matching button, and any other value
                    // leaves all three unchecked.
                    it.isChecked = item.type == "1"
                    it.isEnabled = !isDetail
                }
                holder.getView<RadioButton>(R.id.mStatus2).let {
                    it.isChecked = item.type == "2"
                    it.isEnabled = !isDetail
                }
                holder.getView<RadioButton>(R.id.mStatus3).let {
                    it.isChecked = item.type == "3"
                    it.isEnabled = !isDetail
                }
                holder.getView<RadioGroup>(R.id.mItemGroup).setOnCheckedChangeListener { _, checkedId ->
                    if (data.contains(item)) {
                        item.type = when (checkedId) {
                            R.id.mStatus1 -> "1"
                            R.id.mStatus2 -> "2"
                            R.id.mStatus3 -> "3"
                            else -> ""
                        }
                        data[data.indexOf(item)] = item
                    }
                }
            }
        }
    }


    /**
     * Starts from "0" and adds each item's deductionAmount, passed through fen2Yuan, using
     * CalculateUtils.strAdd with 2 as its last argument. An empty list shows a total of 0.
     */
    fun calculate() {
        var total = "0"
        data.forEach {
            total = CalculateUtils.strAdd(
                total,
                CommonUtils.fen2Yuan(it.deductionAmount),
                2
            )
        }
        mTotalCost?.setRightText("$total 元")
    }

    companion object {
        /**
         * These values are passed to addItemType to pick a row's layout, so each item's itemType
         * should be one of them.
         */
        const val TYPE_SINGLE = 0
        const val TYPE_TWO = 1
        const val TYPE_THREE = 2
    }
}
