/*
 * Binds each OptionEntity's name into mItemName of item_car_type and registers no child click ids.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.entity.OptionEntity

class CarTypeListAdapter(data: MutableList<OptionEntity>) :
    CommonBaseQuickAdapter<OptionEntity, BaseViewHolder>(R.layout.item_car_type, data) {

    override fun convert(holder: BaseViewHolder, item: OptionEntity) {
        holder.setText(R.id.mItemName,item.name)
    }
}
