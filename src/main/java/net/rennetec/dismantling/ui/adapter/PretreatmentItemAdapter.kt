/*
 * Shows pretreatment items as checkboxes whose checked state mirrors each item's isSelected flag.
 * With isDetail true the boxes are disabled, so they only display. Otherwise the user's taps write
 * the new state back into the item held in the adapter's data.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.CheckBox
import android.widget.CompoundButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.PretreatmentItemResp

class PretreatmentItemAdapter(data: MutableList<PretreatmentItemResp.Data>, val isDetail: Boolean) :
    BaseQuickAdapter<PretreatmentItemResp.Data, BaseViewHolder>(R.layout.item_pretreatment_item, data) {

    override fun convert(holder: BaseViewHolder, item: PretreatmentItemResp.Data) {
        val mItemName = holder.getView<CheckBox>(R.id.mItemName)
        mItemName.text = item.name
        mItemName.isEnabled = !isDetail
        mItemName.isChecked = item.isSelected
        mItemName.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // isPressed is true only during a user touch. A recycled view still carries the
                // previous item's listener when isChecked is assigned above, and this check stops
                // that programmatic change from overwriting that item's flag.
                if (buttonView.isPressed) {
                    item.isSelected = isChecked
                    data[data.indexOf(item)] = item
                }
            }

        })
    }

}
