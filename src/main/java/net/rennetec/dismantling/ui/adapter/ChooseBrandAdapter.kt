/*
 * Lists brand choices as plain rows: each ChooseBrandResp.Data fills one CommonItem from the
 * shared item_common_item layout, with its target text as the left label and nothing else bound.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ChooseBrandResp
import net.rennetec.dismantling.widget.CommonItem

class ChooseBrandAdapter(data: MutableList<ChooseBrandResp.Data>) :
    CommonBaseQuickAdapter<ChooseBrandResp.Data, BaseViewHolder>(R.layout.item_common_item, data) {
    override fun convert(holder: BaseViewHolder, item: ChooseBrandResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText(item.target)
    }
}
