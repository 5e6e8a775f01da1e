/*
 * Binds paged car rows in item_rubbing_list: brand, plate, VIN, car code and entry time, each with
 * a label in front. LoadMoreModule enables load-more paging, and no child click ids are
 * registered, so taps reach only the item-click listener.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.widget.CommonItem

class InspectionListAdapter(data: MutableList<CarInfoResp.Data>) :
    CommonBaseQuickAdapter<CarInfoResp.Data, BaseViewHolder>(R.layout.item_rubbing_list, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CarInfoResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        // The values go in through string templates, so a null field appears as the text "null".
        mItemName.setLeftText("车辆品牌 : ${item.brand}")

        // The plate is set directly on mItemPlate, not through a CommonItem.
        holder.setText(R.id.mItemPlate, "车牌号 : ${item.carNumber}")

        val mItemVin = holder.getView<CommonItem>(R.id.mItemVin)
        mItemVin.setLeftText("VIN : ${item.vin}")

        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        mItemNumber.setLeftText("车辆编号 : ${item.carCode}")

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.setLeftText("入场时间 : ${item.entryTime}")
    }

}
