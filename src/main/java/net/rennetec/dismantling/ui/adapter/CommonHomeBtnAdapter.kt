/*
 * Lays out home-screen buttons from CommonHomeEntity items, writing only each entry's name into
 * mItemName. No child-click ids are registered in this adapter.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.entity.CommonHomeEntity

class CommonHomeBtnAdapter(data : MutableList<CommonHomeEntity>) : CommonBaseQuickAdapter<CommonHomeEntity,
        BaseViewHolder>(R.layout.item_common_home_btn, data) {
    override fun convert(holder: BaseViewHolder, item: CommonHomeEntity) {
        holder.setText(R.id.mItemName, item.name)
    }
}
