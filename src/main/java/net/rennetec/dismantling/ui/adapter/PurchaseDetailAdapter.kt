/*
 * Lists the cars in a purchase, each headed by its 1-based position. Each row shows plate, VIN,
 * style, purchase type, price type and unit price with its unit. The weight row appears only when
 * priceType is "2".
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonItem

class PurchaseDetailAdapter(data: MutableList<CarListResp.Data>) :
    CommonBaseQuickAdapter<CarListResp.Data, BaseViewHolder>(
        R.layout.item_purchase_detail,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: CarListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        // The heading number is data.indexOf(item) + 1, so the item at index 0 is headed "车辆信息1".
        mItemName.setLeftText("车辆信息${data.indexOf(item) + 1}")

        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        mItemNumber.setRightText(item.carNumberString)
        val mItemVin = holder.getView<CommonItem>(R.id.mItemVin)
        mItemVin.setRightText(item.vin)

        val mItemType = holder.getView<CommonItem>(R.id.mItemType)
        mItemType.setRightText(item.carStyle)

        val mItemPurchaseType = holder.getView<CommonItem>(R.id.mItemPurchaseType)
        mItemPurchaseType.setRightText(item.purchaseTypeString)

        val mItemPriceType = holder.getView<CommonItem>(R.id.mItemPriceType)
        mItemPriceType.setRightText(item.priceTypeString)

        val mItemPrice = holder.getView<CommonItem>(R.id.mItemPrice)
        // The unit string is appended directly after the fen2Yuan result, with no separator added
        // here.
        mItemPrice.setRightText(CommonUtils.fen2Yuan(item.unitPrice) + item.unitString)

        // Any priceType other than "2" hides the weight row. Its text is still set while hidden,
        // so it is correct when a recycled row shows it.
        holder.setGone(R.id.mItemWeight, !item.priceType.equals("2"))
        val mItemWeight = holder.getView<CommonItem>(R.id.mItemWeight)
        mItemWeight.setRightText("${item.weight} KG")

    }
}
