/*
 * Binds car records to check-out list rows, with paging from LoadMoreModule: four CommonItem views
 * show labelled brand and plate number, car code, entry time and warehouse.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.widget.CommonItem

class CheckOutListAdapter(data: MutableList<CarInfoResp.Data>) :
    CommonBaseQuickAdapter<CarInfoResp.Data, BaseViewHolder>(R.layout.item_checkout_list, data),
    LoadMoreModule {


    /**
     * Each field is shown after a fixed Chinese label; a null field comes out as the text null,
     * since it goes through a string template.
     */
    override fun convert(holder: BaseViewHolder, item: CarInfoResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("车辆品牌 : ${item.brand}")
        // Brand and plate number share one CommonItem, on its left and right sides.
        mItemName.setRightText("车牌号 : ${item.carNumber}")

        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        mItemNumber.setLeftText("车辆编号 : ${item.carCode}")

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.setLeftText("入场时间 : ${item.entryTime}")

        val mItemAddress = holder.getView<CommonItem>(R.id.mItemAddress)
        mItemAddress.setLeftText("车辆位置 : ${item.warehouse}")
    }
}
