/*
 * Lists the cars inside one fee-apply group, each with a checkbox that mirrors the car's isChecked
 * flag. Toggling the checkbox, or tapping anywhere on the row, writes the new state into the car
 * object. It then reports this adapter's checked count through ICheckChangeListener.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.CheckBox
import android.widget.CompoundButton

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.FeeApplyListResp
import net.rennetec.dismantling.widget.CommonItem

class FeeApplyListItemAdapter(
    data: MutableList<FeeApplyListResp.CarInfo>,
    val listener: ICheckChangeListener
) :
    CommonBaseQuickAdapter<FeeApplyListResp.CarInfo, BaseViewHolder>(
        R.layout.item_fee_apply_item,
        data
    ),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: FeeApplyListResp.CarInfo) {
        val checkView = holder.getView<CheckBox>(R.id.mItemCheck)
        // The listener is cleared before isChecked is set. Otherwise restoring a recycled row's
        // state would fire the previous binding's callback and overwrite another car's flag.
        checkView.setOnCheckedChangeListener(null)
        checkView.isChecked = item.isChecked
        checkView.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                item.isChecked = isChecked
                this@FeeApplyListItemAdapter.data[data.indexOf(item)] = item
                // The count sent covers only this adapter's cars, not the total across groups.
                // FeeApplyListAdapter.getCheckCount gives the overall figure.
                listener.onCheckChange(getCheckedCount())
            }
        })

        val mCarNumber = holder.getView<CommonItem>(R.id.mCarNumber)
        SpanUtils.with(mCarNumber.leftTextView)
            .append("车牌号 : ")
            .append("${item.carNumber}")
            .setForegroundColor(ColorUtils.getColor(R.color.color_text_94_ff))
            .create()

        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("车主 : ${item.name}")
        val mItemDesc = holder.getView<CommonItem>(R.id.mItemDesc)
        mItemDesc.setLeftText("VIN : ${item.vin}")
        val mItemStatus = holder.getView<CommonItem>(R.id.mItemStatus)
        mItemStatus.setLeftText("状态 : ${item.statusString}")

        // performClick toggles the checkbox, so a row tap runs the same change listener.
        holder.itemView.setOnClickListener {
            checkView.performClick()
        }
    }

    /**
     * Scans the whole data list on each call. With three cars, two of them checked, it returns 2.
     */
    private fun getCheckedCount(): Int {
        var count: Int = 0
        for (item in data) {
            if (item.isChecked) {
                count++
            }
        }

        return count
    }

    interface ICheckChangeListener {
        fun onCheckChange(count: Int)
    }
}
