/*
 * Binds advance-collection records into a load-more list, one item_advance_collection_list row per
 * record. convert writes every line of text into the single mItemName view through one SpanUtils
 * chain. The row's mItemBtn is registered for child clicks, so the host screen receives its taps.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.AdvanceCollectionListResp

class AdvanceCollectionListAdapter(data: MutableList<AdvanceCollectionListResp.Data>) : CommonBaseQuickAdapter<AdvanceCollectionListResp.Data, BaseViewHolder>(R.layout.item_advance_collection_list, data),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.mItemBtn)
    }

    override fun convert(holder: BaseViewHolder, item: AdvanceCollectionListResp.Data) {
        // SpanUtils applies each setter only to the segment appended just before it, so setBold
        // covers only the customer line, and both colors cover only the status value, not its
        // label.
        SpanUtils.with(holder.getView(R.id.mItemName))
            .appendLine("客户 : ${item.dealerName}").setBold()
            .appendLine("预收款单 : ${item.receiptNo}")
            .appendLine("制单人 : ${item.makerName}")
            .append("状态 : ").append(item.statusString)
            .setBackgroundColor(item.statusBackColor)
            .setForegroundColor(item.statusFrontColor)
            .create()
    }
}
