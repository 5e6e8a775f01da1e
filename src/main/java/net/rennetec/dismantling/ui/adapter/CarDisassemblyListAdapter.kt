/*
 * Shows paged vehicles awaiting disassembly. Each row has a selection checkbox shown only for
 * status "0", a code header with a coloured status, VIN, plate and model lines, and a button row
 * hidden for status "2". Checkbox taps update isSelected and report the position through
 * listener.onChoose. selectedCount recounts the selection from data on each read.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.CheckBox
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarDisassemblyListResp
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.widget.CommonItem

class CarDisassemblyListAdapter(data: MutableList<CarDisassemblyListResp.Data>, val listener: ISelectListener<Int>) :
    CommonBaseQuickAdapter<CarDisassemblyListResp.Data, BaseViewHolder>(R.layout.item_car_disassembly_list, data),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.mItemDetailImg, R.id.mDistributionBtn, R.id.mConfirmBtn)
    }

    override fun convert(holder: BaseViewHolder, item: CarDisassemblyListResp.Data) {
        //选中
        holder.setGone(R.id.mItemCheck, item.status != "0")
        val mItemCheck = holder.getView<CheckBox>(R.id.mItemCheck)
        mItemCheck.isChecked = item.isSelected
        // The isPressed guard matters because a recycled view still carries the previous bind's
        // listener when isChecked is set above. Only a real tap passes, so rebinding never changes
        // another item's selection.
        mItemCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && data.contains(item)) {
                item.isSelected = isChecked
                data[data.indexOf<CarDisassemblyListResp.Data>(item)] = item
                listener.onChoose(data.indexOf<CarDisassemblyListResp.Data>(item))
            }
        }
        //整车编码
        val mItemCode = holder.getView<CommonItem>(R.id.mItemCode)
        mItemCode.setLeftText("整车编码 : " + item.code)
        SpanUtils.with(mItemCode.rightTextView)
            .append(item.statusString)
            .setForegroundColor(item.statusColor)
            .create()

        //整车信息
        SpanUtils.with(holder.getView(R.id.mItemContent))
            .appendLine("VIN : "+item.vinCodeString)
            .appendLine("车牌号 : " + item.licenseString)
            .append("车型 : " + item.brandString)
            .create()
        // Status "2" hides the distribution and confirm buttons; every other status shows them.
        holder.setGone(R.id.mBtnLayout, item.status == "2")
    }

    /**
     * Computed on every access by scanning all of data, so with two of five items selected it
     * returns 2. Nothing is cached.
     */
    val selectedCount: Int get() {
        var count = 0
        for (item in data) {
            if (item.isSelected) {
                count++
            }
        }
        return count
    }
}
