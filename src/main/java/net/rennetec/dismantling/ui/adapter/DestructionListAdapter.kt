/*
 * Shows vehicles from CarInfoResp.Data as paged cards. The first row holds the brand and plate,
 * the second the vehicle code with a colored use-nature tag, and the third the entry time. No
 * child clicks are registered.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.widget.CommonItem

class DestructionListAdapter(list: MutableList<CarInfoResp.Data>) :
    CommonBaseQuickAdapter<CarInfoResp.Data, BaseViewHolder>(R.layout.item_destruction_list, list),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CarInfoResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("车辆品牌 : " + item.brand)
        mItemName.setRightText("车牌号 : " + item.carNumber)

        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        mItemNumber.setLeftText("车辆编号 : " + item.carCode)
        val spanUtils = SpanUtils.with(mItemNumber.getRightTextView())
        // A fresh SpanUtils on the right text view replaces its content on each bind, so the
        // colored useNatureString does not pile up on recycled rows.
        spanUtils.append(item.useNatureString).setForegroundColor(item.useNatureColor)
            .create()

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.setLeftText("入场时间 : " + item.entryTime)
    }
}
