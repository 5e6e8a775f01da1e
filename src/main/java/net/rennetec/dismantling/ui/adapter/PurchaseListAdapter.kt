/*
 * Renders purchase orders with a creator header, then name, creation time, purchase number and
 * status text. Only the header is registered for child clicks, and LoadMoreModule adds paged
 * loading.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.PurchaseListResp
import net.rennetec.dismantling.widget.CommonItem

class PurchaseListAdapter(data: MutableList<PurchaseListResp.Data>) :
    CommonBaseQuickAdapter<PurchaseListResp.Data, BaseViewHolder>(
        R.layout.item_purchase_list,
        data
    ), LoadMoreModule {
    init {
        // Only taps on the mItemDesc header reach the child click listener. Taps elsewhere in the
        // row go to the ordinary item click handling.
        addChildClickViewIds(R.id.mItemDesc)
    }
    override fun convert(holder: BaseViewHolder, item: PurchaseListResp.Data) {
        val mItemDesc = holder.getView<CommonItem>(R.id.mItemDesc)
        // The creator name is interpolated directly, so a null name shows as "null" before the
        // suffix.
        mItemDesc.setLeftText("${item.createUserName}的采购")

        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setRightText(item.name)

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.setRightText(item.createTime)

        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        mItemNumber.setRightText(item.purchaseNo)

        val mItemStatus = holder.getView<CommonItem>(R.id.mItemStatus)
        mItemStatus.setRightText(item.statusString)
    }
}
