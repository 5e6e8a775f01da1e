/*
 * Binds car records to item_procedures_list rows. Each row shows the VIN with a status text
 * coloured by statusColor, the plate number, dismantling and expected pick times, distributor,
 * distribution time and pickup phone. The single button mItemBtn reports taps to the child click
 * listener, and its caption depends on status. LoadMoreModule adds paged loading.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarInfoResp
import net.rennetec.dismantling.widget.CommonItem

class ProceduresListAdapter(data: MutableList<CarInfoResp.Data>) :
    CommonBaseQuickAdapter<CarInfoResp.Data, BaseViewHolder>(
        R.layout.item_procedures_list,
        data
    ), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.mItemBtn)
    }

    override fun convert(holder: BaseViewHolder, item: CarInfoResp.Data) {
        val mItemVin = holder.getView(R.id.mItemVin) as CommonItem
        mItemVin.setLeftText("VIN : ${item.vin}")
        mItemVin.setRightText(item.statusString)
        // The colour is set on every bind, so a recycled row never keeps the previous record's
        // status colour.
        mItemVin.getRightTextView().setTextColor(item.statusColor)

        val mItemNumber = holder.getView(R.id.mItemNumber) as CommonItem
        mItemNumber.setLeftText("号牌号码 : ${item.carNumber}")

        val mItemSplitTime = holder.getView(R.id.mItemSplitTime) as CommonItem
        mItemSplitTime.setLeftText("拆解时间 : ${item.dismantlingTime}")

        val mItemReceiveTime = holder.getView(R.id.mItemReceiveTime) as CommonItem
        mItemReceiveTime.setLeftText("取件时间 : ${item.expectPickTime}")

        val mItemUser = holder.getView(R.id.mItemUser) as CommonItem
        mItemUser.setLeftText("分配人 : ${item.distributor}")

        val mItemTime = holder.getView(R.id.mItemTime) as CommonItem
        mItemTime.setLeftText("分配时间 : ${item.distributeTime}")

        val mItemContact = holder.getView(R.id.mItemContact) as CommonItem
        mItemContact.setLeftText("取件人电话 : ${item.pickMobile}")

        // Only status "0" gets the go-handle caption. Every other value, including null, gets the
        // details caption, though both captions lead to the same child click.
        holder.setText(R.id.mItemBtn, if (item.status == "0") "去办理" else "详情")
    }
}
