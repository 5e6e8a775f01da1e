/*
 * Shows paged cars with plate and status, VIN, and creation time. The name row, delete and detail
 * image are registered for child clicks. isChoose switches the name row between a plain row and
 * one with a 查看 label and arrow.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.widget.CommonItem

class CarListAdapter(data: MutableList<CarListResp.Data>, val isChoose: Boolean) :
    CommonBaseQuickAdapter<CarListResp.Data, BaseViewHolder>(R.layout.item_customer_detail_car, data), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.mItemName, R.id.mItemDelete, R.id.mItemDetailImg)
    }

    override fun convert(holder: BaseViewHolder, item: CarListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("号牌号码 :     " + item.carNumberString + "    " + item.statusString)
        // When isChoose is true, both the label and the arrow are removed; otherwise both show.
        mItemName.setRightText(if (isChoose) "" else "查看")
        mItemName.setArrowVisible(!isChoose)

        val mItemVin = holder.getView<CommonItem>(R.id.mCarVin)
        mItemVin.setLeftText("车辆识别代号 :     " + item.vin)

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.setLeftText("创建时间 : " + item.createTime)
    }
}
