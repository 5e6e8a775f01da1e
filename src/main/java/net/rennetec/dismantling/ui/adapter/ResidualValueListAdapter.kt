/*
 * Binds residual-value records to item_residual_value_list rows of CommonItem widgets: brand and
 * plate share the first row, then car code, entry time, unit price and weighed weight follow as
 * labelled left texts. LoadMoreModule enables paging.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ResidualValueListResp
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonItem

class ResidualValueListAdapter(data: MutableList<ResidualValueListResp.Data>) :
    CommonBaseQuickAdapter<ResidualValueListResp.Data, BaseViewHolder>(
        R.layout.item_residual_value_list,
        data
    ), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ResidualValueListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.leftText = "车辆品牌 : ${item.brand}"
        mItemName.rightText = "车牌号 : ${item.carNumber}"

        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        mItemNumber.leftText = "车辆编号 : ${item.code}"

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.leftText = "入场时间 : ${item.entryTime}"

        val mItemPrice = holder.getView<CommonItem>(R.id.mItemPrice)
        // unitPrice is passed through CommonUtils.fen2Yuan before the 元/KG suffix is added, while
        // the weight below is shown as received with only a KG suffix.
        mItemPrice.leftText = "车辆单价 : ${CommonUtils.fen2Yuan(item.unitPrice)}元/KG"

        val mItemWeight = holder.getView<CommonItem>(R.id.mItemWeight)
        mItemWeight.leftText = "过磅重量 : ${item.weight} KG"
    }


}
