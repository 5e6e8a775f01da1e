/*
 * Shows a read-only list of the vehicle entries under audit, one item_add_purchase row per entry,
 * and keeps an external total-price row in sync. The host passes that row in through setView. Each
 * setList call then replaces the data and writes the sum of every item's totalPrice into that row.
 * The price and weight inputs are disabled, so the rows only display values.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

class AuditDetailAdapter(list: MutableList<CarListResp.Data>) : CommonBaseQuickAdapter<CarListResp.Data, BaseViewHolder>(R.layout.item_add_purchase, list) {

    /**
     * Belongs to the host view. While it is null, updatePriceInfo still computes the sum but shows
     * nothing, so setView must run before setList for the total to appear.
     */
    private var mTotalPrice: CommonItem? = null

    fun setView(
        totalPrice: CommonItem
    ) {
        this.mTotalPrice = totalPrice
    }

    override fun convert(holder: BaseViewHolder, item: CarListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        // The heading number is the item's index plus one, so the first entry reads 1. Because
        // indexOf matches by equality, an item equal to an earlier one gets that earlier item's
        // number.
        mItemName.setLeftText("车辆信息${data.indexOf(item) + 1}")
        mItemName.setRightText("")

        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        mItemNumber.setRightText(item.carNumberString)

        val mItemVin = holder.getView<CommonItem>(R.id.mItemVin)
        mItemVin.setRightText(item.vin)

        val mItemType = holder.getView<CommonItem>(R.id.mItemType)
        mItemType.setRightText(item.brandModel)

        val mItemPurchaseType = holder.getView<CommonItem>(R.id.mItemPurchaseType)
        mItemPurchaseType.setRightText(item.purchaseTypeString)

        val mItemPriceType = holder.getView<CommonItem>(R.id.mItemPriceType)
        mItemPriceType.setRightText(item.priceTypeString)

        val mItemTotalPrice = holder.getView<CommonItem>(R.id.mItemTotalPrice)

        val mItemPrice = holder.getView<CommonInputItem>(R.id.mItemPrice)
        mItemPrice.setInputEnable(false)
        mItemPrice.setInputText(if (!StringUtils.isEmpty(item.unitPrice)) CommonUtils.fen2Yuan(item.unitPrice) else "")
        mItemPrice.setRightHint(item.unitHintString)
        mItemPrice.setUnitTxt(item.unitString)

        // The weight row is visible only when priceType equals "2"; a value such as "1" hides it.
        // Its text is still set below, so the row is correct if it is shown again.
        holder.setGone(R.id.mItemWeight, !item.priceType.equals("2"))
        val mItemWeight = holder.getView<CommonInputItem>(R.id.mItemWeight)
        mItemWeight.setInputEnable(false)
        if (!StringUtils.isEmpty(item.weight)) {
            mItemWeight.setInputText(item.weight)
        } else {
            mItemWeight.setInputText("")
        }

        mItemTotalPrice.setRightText("${item.totalPrice} 元")
    }

    override fun setList(list: Collection<CarListResp.Data>?) {
        // super runs first so that data already holds the new list when the total is summed.
        super.setList(list)
        updatePriceInfo()
    }

    private fun updatePriceInfo() {
        var totalPrice = ""
        data.forEach { item ->
            totalPrice = CalculateUtils.strAdd(totalPrice, item.totalPrice, 2)
        }
        mTotalPrice?.setRightText("${totalPrice}元")
    }
}
