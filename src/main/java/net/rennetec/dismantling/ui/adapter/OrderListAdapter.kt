/*
 * Renders each order as a stack of CommonItem rows: order id and status, member name, amount and
 * paid amount, creation time and invoice flag. Each row is looked up by id and given its text on
 * every bind. Because every field is set on each bind, no value carries over from a recycled row.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.OrderListResp
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonItem

class OrderListAdapter(data: MutableList<OrderListResp.Data>) :
    CommonBaseQuickAdapter<OrderListResp.Data, BaseViewHolder>(R.layout.item_order_list, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: OrderListResp.Data) {
        val mItemNumber: CommonItem = holder.getView(R.id.mItemNumber)
        mItemNumber.setLeftText("订单号 : ${item.id}")
        mItemNumber.setRightText(item.statusString)

        val mItemName: CommonItem = holder.getView(R.id.mItemName)
        mItemName.setRightText(item.memberName)

        val mItemPrice: CommonItem = holder.getView(R.id.mItemPrice)
        // The amount goes through CommonUtils.fen2Yuan and then gets the yuan unit suffix.
        // amountPaid on the next row is handled the same way.
        mItemPrice.setRightText("${CommonUtils.fen2Yuan(item.amount)}元")

        val mItemRealPrice: CommonItem = holder.getView(R.id.mItemRealPrice)
        mItemRealPrice.setRightText("${CommonUtils.fen2Yuan(item.amountPaid)}元")

        val mItemTime: CommonItem = holder.getView(R.id.mItemTime)
        mItemTime.setRightText(item.createTime)

        val mItemInvoice: CommonItem = holder.getView(R.id.mItemInvoice)
        // The invoice flag is a boolean mapped to one of two fixed labels.
        mItemInvoice.setRightText(if (item.invoice) "开发票" else "未开发票")
    }
}
