/*
 * Shows each home menu entry in the item_all_menu row by its title only; unlike HomeBtnAdapter, no
 * image is bound here.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.entity.HomeBtnEntity

class HomeAllMenuAdapter(data: MutableList<HomeBtnEntity>) :
    CommonBaseQuickAdapter<HomeBtnEntity, BaseViewHolder>(R.layout.item_all_menu, data) {

    override fun convert(holder: BaseViewHolder, item: HomeBtnEntity) {
        holder.setText(R.id.mItemName, item.title)
    }
}
