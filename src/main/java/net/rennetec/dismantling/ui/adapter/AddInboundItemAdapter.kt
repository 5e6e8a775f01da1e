/*
 * Shows each child part as a checkbox labelled with nameZn and keeps its selected flag in step
 * with the box. After each toggle it tells the listener whether every item in data is now
 * selected.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarPartListResp
import net.rennetec.dismantling.interfaces.ICheckListener

class AddInboundItemAdapter(
    data: MutableList<CarPartListResp.Data>,
    val isDetail: Boolean,
    val listener: ICheckListener) :
    CommonBaseQuickAdapter<CarPartListResp.Data, BaseViewHolder>(R.layout.item_add_inbound_item, data) {

    override fun convert(holder: BaseViewHolder, item: CarPartListResp.Data) {
        val mItemCheck : CheckBox = holder.getView(R.id.mItemCheck)
        mItemCheck.isEnabled = !isDetail
        mItemCheck.text = item.nameZn
        // The old listener is cleared before isChecked is restored, so binding a recycled box does
        // not fire a callback into the previous item.
        mItemCheck.setOnCheckedChangeListener(null)
        mItemCheck.isChecked = item.selected

        mItemCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            if (data.contains(item)) {
                item.selected = isChecked
                data[data.indexOf(item)] = item
                listener.onCheckChange(isAllChecked())
            }
        }
    }

    /**
     * Returns true for an empty list.
     */
    private fun isAllChecked(): Boolean {
        var isAllCheck = true
        data.forEach {
            if (!it.selected) {
                isAllCheck = false
                return@forEach
            }
        }
        return isAllCheck
    }
}
