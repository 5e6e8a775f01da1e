/*
 * Fills item_rubbing_list rows with a car's brand, plate number, VIN, car code and entry time,
 * each behind a label. Implementing LoadMoreModule gives the adapter BaseQuickAdapter's load-more
 * support for paged lists.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.widget.CommonItem

class PretreatmentListAdapter(data: MutableList<CarInfoResp.Data>) :
    CommonBaseQuickAdapter<CarInfoResp.Data, BaseViewHolder>(R.layout.item_rubbing_list, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CarInfoResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("车辆品牌 : ${item.brand}")

        // The plate number goes through holder.setText, not a CommonItem, so mCarNumber is a plain
        // text view. A null field is interpolated as the text "null".
        holder.setText(R.id.mCarNumber, "车牌号 : ${item.carNumber}")

        val mItemVin = holder.getView<CommonItem>(R.id.mItemVin)
        mItemVin.setLeftText("VIN : ${item.vin}")

        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        mItemNumber.setLeftText("车辆编号 : ${item.carCode}")

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.setLeftText("入场时间 : ${item.entryTime}")

    }

}
