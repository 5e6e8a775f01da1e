/*
 * Binds one waste-content entry per row of the disassembly task detail list: the entry's name with
 * a kilogram label goes on the left of a CommonItem and its weight on the right.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp
import net.rennetec.dismantling.widget.CommonItem

class DisassemblyTaskDetailItemAdapter(data: MutableList<DisassemblyTaskDetailResp.WasteContent>) :
    CommonBaseQuickAdapter<DisassemblyTaskDetailResp.WasteContent, BaseViewHolder>(R.layout.item_disassembly_task_detail_ed_item, data) {

    override fun convert(holder: BaseViewHolder, item: DisassemblyTaskDetailResp.WasteContent) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        // The unit is added as text only, and the weight is shown as given, with no conversion.
        mItemName.setLeftText("${item.name} (KG) ")
        mItemName.setRightText(item.weight)
    }
}
