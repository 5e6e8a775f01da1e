/*
 * Lists goods to choose from, one CommonItem row per OrderGoodResp.Data in the item_choose_good
 * layout, showing only its name as the left label.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.OrderGoodResp
import net.rennetec.dismantling.widget.CommonItem

class ChooseGoodAdapter(data: MutableList<OrderGoodResp.Data>) :
    CommonBaseQuickAdapter<OrderGoodResp.Data, BaseViewHolder>(R.layout.item_choose_good, data) {
    override fun convert(holder: BaseViewHolder, item: OrderGoodResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText(item.name)
    }
}
