/*
 * Shows each print device as one CommonItem row, with its name on the left and its connectString
 * on the right.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.entity.PrintDeviceEntity
import net.rennetec.dismantling.widget.CommonItem

class PrintListAdapter(data: MutableList<PrintDeviceEntity>) :
    CommonBaseQuickAdapter<PrintDeviceEntity, BaseViewHolder>(R.layout.item_print_list, data) {

    override fun convert(holder: BaseViewHolder, item: PrintDeviceEntity) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText(item.name)
        mItemName.setRightText(item.connectString)
    }
}
