/*
 * Binds each applied-fee record with its VIN and its applied and paid amounts. It nests a second
 * RecyclerView that lists the record's receipts through FeeAppliedDetailItemAdapter, passing the
 * record's name and contact so every receipt row can show them. The name row is registered as a
 * child-click view for the hosting screen.
 */
package net.rennetec.dismantling.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.FeeAppliedDetailResp
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonItem

class FeeAppliedDetailAdapter(data: MutableList<FeeAppliedDetailResp.Data>) :
    CommonBaseQuickAdapter<FeeAppliedDetailResp.Data, BaseViewHolder>(
        R.layout.item_fee_applied_detail,
        data
    ) {

    init {
        addChildClickViewIds(R.id.mItemName)
    }

    override fun convert(holder: BaseViewHolder, item: FeeAppliedDetailResp.Data) {
        val mItemVin = holder.getView<CommonItem>(R.id.mItemVin)
        mItemVin.setRightText(item.car?.vin)
        val mItemPrice = holder.getView<CommonItem>(R.id.mItemPrice)
        mItemPrice.setRightText("${CommonUtils.fen2Yuan(item.applyAmount)} 元")
        val mPaidPrice = holder.getView<CommonItem>(R.id.mItemPaidPrice)
        mPaidPrice.setRightText("${CommonUtils.fen2Yuan(item.payAmount)} 元")
        val mItemRv = holder.getView<RecyclerView>(R.id.mItemRv)
        // A new inner adapter and layout manager are created on every bind, so a recycled row
        // never keeps a previous record's receipts.
        val itemAdapter = FeeAppliedDetailItemAdapter(item.receipt, item.name, item.contact)
        mItemRv.layoutManager = LinearLayoutManager(context)
        mItemRv.adapter = itemAdapter
    }
}
