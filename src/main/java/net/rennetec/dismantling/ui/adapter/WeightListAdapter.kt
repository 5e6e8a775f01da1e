/*
 * Shows vehicle records for the weighing list as a pageable list, writing brand, plate, VIN, code
 * and entry time as labelled text in each row. It reuses the item_rubbing_list row layout and
 * registers no child clicks.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.widget.CommonItem

class WeightListAdapter(data: MutableList<CarInfoResp.Data>) :
    CommonBaseQuickAdapter<CarInfoResp.Data, BaseViewHolder>(R.layout.item_rubbing_list, data),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CarInfoResp.Data) {
        holder.itemView.findViewById<CommonItem>(R.id.mItemName).apply {
            leftText = "车辆品牌 : ${item.brand}"
        }
        // The plate goes into a plain TextView by id, while the other fields go into the left text
        // of CommonItem widgets.
        holder.setText(R.id.mCarNumberTxt, "车牌号 : ${item.carNumber}")
        holder.itemView.findViewById<CommonItem>(R.id.mItemVin).apply {
            leftText = "VIN : ${item.vin}"
        }
        holder.itemView.findViewById<CommonItem>(R.id.mItemNumber).apply {
            leftText = "车辆编号 : ${item.carCode}"
        }
        holder.itemView.findViewById<CommonItem>(R.id.mItemTime).apply {
            leftText = "入场时间 : ${item.entryTime}"
        }
    }
}
