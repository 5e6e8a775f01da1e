/*
 * Binds return-car records into the same item_rubbing_list layout used for replenish records,
 * reading model, plate, VIN and code from the nested car object and entry time from the record
 * itself; LoadMoreModule enables paging.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ReturnCarListResp
import net.rennetec.dismantling.widget.CommonItem

class ReturnCarListAdapter(data: MutableList<ReturnCarListResp.Data>) :
    CommonBaseQuickAdapter<ReturnCarListResp.Data, BaseViewHolder>(
        R.layout.item_rubbing_list,
        data
    ), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: ReturnCarListResp.Data) {

        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        // When car is null each of these fields shows the text "null" after its label, because
        // Kotlin string templates render a null reference that way.
        mItemName.leftText = "车辆品牌 : ${item.car?.model}"
        holder.setText(R.id.mItemValue, "车牌号 : ${item.car?.carNumber}")

        val mItemVin = holder.getView<CommonItem>(R.id.mItemVin)
        mItemVin.leftText = "VIN : ${item.car?.vin}"

        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        mItemNumber.leftText = "车辆编号 : ${item.car?.code}"

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.leftText = "入场时间 : ${item.entryTime}"
    }


}
