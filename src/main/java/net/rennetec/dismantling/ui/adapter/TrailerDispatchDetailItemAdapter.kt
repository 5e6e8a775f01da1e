/*
 * Binds each car entry of a trailer dispatch request into a row of labelled fields for a
 * RecyclerView. The row heading carries a one-based position, and each CommonItem widget shows one
 * car property as its right-hand text.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddTrailerDispatchReq
import net.rennetec.dismantling.widget.CommonItem

class TrailerDispatchDetailItemAdapter(data: MutableList<AddTrailerDispatchReq.CarListItem>) :
    CommonBaseQuickAdapter<AddTrailerDispatchReq.CarListItem, BaseViewHolder>(
        R.layout.item_trailer_dispatch_detail_item,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: AddTrailerDispatchReq.CarListItem) {
        // The number comes from indexOf on the list, so it is the position of the first equal
        // entry plus one. The third entry reads 车辆信息3, and two entries that compare equal would
        // show the same number.
        holder.setText(R.id.mItemName, "车辆信息${data.indexOf(item) + 1}")
        holder.itemView.findViewById<CommonItem>(R.id.mItemNumber).apply {
            rightText = item.carNumber
        }
        holder.itemView.findViewById<CommonItem>(R.id.mItemVin).apply {
            rightText = item.vin
        }
        holder.itemView.findViewById<CommonItem>(R.id.mItemUser).apply {
            rightText = item.chargeUser
        }
        holder.itemView.findViewById<CommonItem>(R.id.mItemContact).apply {
            rightText = item.chargeMobile
        }
        holder.itemView.findViewById<CommonItem>(R.id.mItemAddress).apply {
            rightText = item.carAddress
        }
    }
}
