/*
 * Binds replenish records to the item_rubbing_list layout, writing brand, plate, VIN, car code and
 * entry time as labelled text; LoadMoreModule lets the list page in more records.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ReplenishListResp
import net.rennetec.dismantling.widget.CommonItem

class ReplenishListAdapter(data: MutableList<ReplenishListResp.Data>) :
    CommonBaseQuickAdapter<ReplenishListResp.Data, BaseViewHolder>(
        R.layout.item_rubbing_list,
        data
    ), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: ReplenishListResp.Data) {

        // Each CommonItem here gets only its left text; whatever right text the layout defines is
        // never set by this adapter.
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.leftText = "车辆品牌 : ${item.brand}"
        // The plate goes to the plain mItemValue view through setText, not to a CommonItem side
        // text.
        holder.setText(R.id.mItemValue, "车牌号 : ${item.carNumber}")

        val mItemVin = holder.getView<CommonItem>(R.id.mItemVin)
        mItemVin.leftText = "VIN : ${item.vin}"

        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        mItemNumber.leftText = "车辆编号 : ${item.carCode}"

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.leftText = "入场时间 : ${item.entryTime}"
    }


}
