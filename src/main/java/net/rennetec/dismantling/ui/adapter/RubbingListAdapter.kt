/*
 * Lists cars, writing brand, plate, VIN, car code and entry time as labelled lines, with paged
 * loading through LoadMoreModule.
 */
package net.rennetec.dismantling.ui.adapter

import android.annotation.SuppressLint

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.widget.CommonItem

class RubbingListAdapter(data: MutableList<CarInfoResp.Data>) :
    CommonBaseQuickAdapter<CarInfoResp.Data, BaseViewHolder>(
        R.layout.item_rubbing_list,
        data
    ), LoadMoreModule {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CarInfoResp.Data) {
        holder.getView<CommonItem>(R.id.mItemName).setLeftText(
            "车辆品牌 : ${item.brand}")
        // The plate line is set as plain text through the holder, while the other fields go into
        // CommonItem left texts.
        holder.setText(2131231085, "车牌号 : ${item.carNumber}")
        holder.getView<CommonItem>(R.id.mItemVin).setLeftText("VIN : ${item.vin}")
        holder.getView<CommonItem>(R.id.mItemNumber).setLeftText("车辆编号 : ${item.carCode}")
        holder.getView<CommonItem>(R.id.mItemTime).setLeftText("入场时间 : ${item.entryTime}")
    }
}
