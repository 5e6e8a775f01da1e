/*
 * Binds each goods entry to a checkbox row that shows its name and selected state, and writes user
 * toggles back into the entry so the backing list holds the current selections. When isDetail is
 * true the checkbox is disabled, which makes the list read-only.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.CheckBox
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.entity.GoodMapEntity

class GoodExtraAdapter(
    data: MutableList<GoodMapEntity>,
    val isDetail: Boolean = false
) :
    CommonBaseQuickAdapter<GoodMapEntity, BaseViewHolder>(R.layout.item_good_extra, data) {

    override fun convert(holder: BaseViewHolder, item: GoodMapEntity) {
        val mPartTypeTitle = holder.getView<CheckBox>(R.id.mPartTypeTitle)
        ViewUtils.setViewEnabled(mPartTypeTitle, !isDetail)
        mPartTypeTitle.text = item.goodsName
        // The checked state is set while a listener from an earlier bind of this recycled view may
        // still be attached, and the isPressed check below keeps that from writing into the wrong
        // entry.
        mPartTypeTitle.isChecked = item.isSelected
        mPartTypeTitle.setOnCheckedChangeListener { buttonView, isChecked ->
            // only react to user taps, not to programmatic setChecked during binding
            if (buttonView.isPressed) {
                item.isSelected = isChecked
                // Stores the entry back at the index found by an equality lookup, so that list
                // slot holds the updated object.
                data.set(data.indexOf(item), item)
            }
        }
    }
}
