/*
 * Displays the items of a batch plate request as plain rows. The plate number, quantity and
 * location each go into their own text view behind a fixed label, and no child views are
 * registered for clicks.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.AddBatchPlateReq

class BatchPlateDetailAdapter(data: MutableList<AddBatchPlateReq.Item>) : BaseQuickAdapter<AddBatchPlateReq.Item, BaseViewHolder>(R.layout.item_batch_plate_detail, data) {

    override fun convert(holder: BaseViewHolder, item: AddBatchPlateReq.Item) {
        holder.setText(R.id.mItemName1, "车牌号 : ${item.plate}")
        holder.setText(R.id.mItemName2, "数量 : ${item.num}")
        holder.setText(R.id.mItemName3, "库位 : ${item.location}")
    }
}
