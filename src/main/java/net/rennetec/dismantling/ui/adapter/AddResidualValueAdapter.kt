/*
 * Lists the inspection items that make up a residual value, showing each item's name, count,
 * deduction and remark.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddInspectionReq
import net.rennetec.dismantling.utils.CommonUtils

class AddResidualValueAdapter(data: MutableList<AddInspectionReq.InspectionItem>) :
        CommonBaseQuickAdapter<AddInspectionReq.InspectionItem, BaseViewHolder>(R.layout.item_add_residual_value, data) {

    override fun convert(holder: BaseViewHolder, item: AddInspectionReq.InspectionItem) {
        holder.setText(R.id.mItemName, item.name)
        holder.setText(R.id.mItemNumber, item.count)
        // For an item whose code is "sample", deductionAmount is shown as it is. For any other
        // item it goes through fen2Yuan and gets the 元 suffix.
        holder.setText(R.id.mItemDesc, if (item.code == "sample") item.deductionAmount else "${CommonUtils.fen2Yuan(item.deductionAmount)}元")
        holder.setText(R.id.mItemRemark, item.remark)
    }

}
