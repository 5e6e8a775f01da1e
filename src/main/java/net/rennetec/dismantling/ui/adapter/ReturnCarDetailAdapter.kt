/*
 * Shows each returned-car entry as an item_add_return_car_item row, combining per-item plate,
 * agent and reason with a refund status from one shared detail record. Until refreshDetailData
 * supplies that record, the status text is null.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ReturnCarDetailResp2
import net.rennetec.dismantling.data.response.ReturnCarListResp2
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

class ReturnCarDetailAdapter(data: MutableList<ReturnCarListResp2.Data>) :
    BaseQuickAdapter<ReturnCarListResp2.Data, BaseViewHolder>(
        R.layout.item_add_return_car_item,
        data
    ) {

    var detailData: ReturnCarDetailResp2.Data? = null
    /**
     * Stores the detail and calls setList with the current data, rebinding every row so each shows
     * the new status; passing null sets the status text to null again.
     */
    fun refreshDetailData(detail: ReturnCarDetailResp2.Data?) {
        this.detailData = detail
        setList(data)
    }

    override fun convert(holder: BaseViewHolder, item: ReturnCarListResp2.Data) {

        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.leftText = "车牌号 : ${item.carNumber}"
        mItemName.rightText = detailData?.refundStatusString
        mItemName.rightTextView.setTextColor(ColorUtils.getColor(R.color.colorPrimary))

        val mItemUser = holder.getView<CommonItem>(R.id.mItemUser)
        mItemUser.leftText = "业务经理 : ${item.charger?.carAgent}"

        val mItemReason = holder.getView<CommonInputItem>(R.id.mItemReason)
        // The reason field is made read-only on every bind, so reused views also stay disabled.
        mItemReason.setInputEnable(false)
        mItemReason.setInputText(item.reason)
    }

}
