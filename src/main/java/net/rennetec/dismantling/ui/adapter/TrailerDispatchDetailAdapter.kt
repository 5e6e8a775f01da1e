/*
 * Binds each dispatch customer as text rows and builds a fresh nested car adapter over that
 * customer's carList on every bind. Child clicks in the car rows go to a
 * TrailerDispatchDetailItemClickListener, which gets this adapter, the customer and the car
 * adapter.
 */
package net.rennetec.dismantling.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddTrailerDispatchReq
import net.rennetec.dismantling.widget.CommonItem

/**
 * Read-only block per customer of a dispatch order, with that customer's cars below it.
 */
class TrailerDispatchDetailAdapter(data: MutableList<AddTrailerDispatchReq.CustomerListItem>) :
    CommonBaseQuickAdapter<AddTrailerDispatchReq.CustomerListItem, BaseViewHolder>(
        R.layout.item_trailer_dispatch_detail, data
    ) {

    override fun convert(holder: BaseViewHolder, item: AddTrailerDispatchReq.CustomerListItem) {
        // The number comes from the customer's position in data plus one, so the second customer
        // reads "客户信息2".
        holder.setText(R.id.mItemName, "客户信息${data.indexOf(item) + 1} : ${item.name}")
        holder.getView<CommonItem>(R.id.mItemContact).setRightText(item.contact)
        holder.getView<CommonItem>(R.id.mItemGivePerson).setRightText(item.givePerson)
        holder.getView<CommonItem>(R.id.mItemGiveMobile).setRightText(item.givePersonMobile)

        val mItemRv = holder.getView<RecyclerView>(R.id.mItemRv)
        val itemAdapter = TrailerDispatchDetailItemAdapter(item.carList)
        // The listener gets both adapters and the customer, so a car click can act on either list.
        itemAdapter.setOnItemChildClickListener(TrailerDispatchDetailItemClickListener(this, item, itemAdapter))
        mItemRv.layoutManager = LinearLayoutManager(context)
        mItemRv.adapter = itemAdapter
    }
}
