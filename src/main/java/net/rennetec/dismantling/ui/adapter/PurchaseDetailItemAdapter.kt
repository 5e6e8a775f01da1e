/*
 * Shows each cost application as a row. The row has the type as a title, then creation time,
 * creator, amount and pay time in right-hand texts.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddPurchaseReq
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonItem

class PurchaseDetailItemAdapter(data: MutableList<AddPurchaseReq.CostApply>) :
    CommonBaseQuickAdapter<AddPurchaseReq.CostApply, BaseViewHolder>(
        R.layout.item_purchase_detail_item,
        data
    )  {

    override fun convert(holder: BaseViewHolder, item: AddPurchaseReq.CostApply) {
        // typeString fills a plain text view via holder.setText, unlike the CommonItem rows below.
        holder.setText(R.id.mItemName, item.typeString)

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.setRightText(item.createTime)

        val mItemUser = holder.getView<CommonItem>(R.id.mItemUser)
        mItemUser.setRightText(item.createUserName)

        val mItemPrice = holder.getView<CommonItem>(R.id.mItemPrice)
        // The amount goes through CommonUtils.fen2Yuan and gets " 元" with a leading space.
        // PurchaseDetailAdapter's price, by contrast, appends its unit string with no space.
        mItemPrice.setRightText(CommonUtils.fen2Yuan(item.applyAmount) + " 元")

        val mItemPayTime = holder.getView<CommonItem>(R.id.mItemPayTime)
        mItemPayTime.setRightText(item.payTime)

    }
}
