/*
 * Binds paged inbound-record rows: the car number in bold with a coloured status on the header
 * line, then VIN, car code and inbound code lines, and an action button. handleStatus decides both
 * whether the inbound code line is shown and what the button says. LoadMoreModule enables the
 * adapter's load-more paging, and button taps arrive as child clicks.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.InboundListResp
import net.rennetec.dismantling.widget.CommonItem

class InboundListAdapter(data: MutableList<InboundListResp.Data>) :
    CommonBaseQuickAdapter<InboundListResp.Data, BaseViewHolder>(R.layout.item_inbound_list, data),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.mItemBtn)
    }

    override fun convert(holder: BaseViewHolder, item: InboundListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        SpanUtils.with(mItemName.leftTextView)
            .append(item.carNumber).setBold()
            .create()
        // The colour applies only to the status text just appended, taken per item from
        // handleStatusColor.
        SpanUtils.with(mItemName.rightTextView)
            .append(item.handleStatusString)
            .setForegroundColor(item.handleStatusColor)
            .create()

        val mItemVin = holder.getView<CommonItem>(R.id.mItemVin)
        mItemVin.setLeftText("车架号 : ${item.vin}")

        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        mItemNumber.setLeftText("车辆编号 : ${item.carCode}")

        val mItemCode = holder.getView<CommonItem>(R.id.mItemCode)
        mItemCode.setLeftText("入库编码 : ${item.handleId}")
        // setGone hides the view when true, so the inbound code shows only for handled records; an
        // unhandled record (false) hides it.
        holder.setGone(R.id.mItemCode, !item.handleStatus)

        // Unhandled records show "确认入库" (confirm inbound) and handled ones show "查看详情" (view
        // details).
        holder.setText(R.id.mItemBtn, if (!item.handleStatus) "确认入库" else "查看详情")
    }

}
