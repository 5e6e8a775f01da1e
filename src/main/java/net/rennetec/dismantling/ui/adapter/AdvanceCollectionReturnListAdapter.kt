/*
 * Renders the same layout and rows as the advance-collection list, except that the status segment
 * reads statusReturnString instead of statusString. The colors still come from statusBackColor and
 * statusFrontColor. Rows page with load-more, and taps on mItemBtn reach the host through the
 * child-click listener.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.AdvanceCollectionListResp

class AdvanceCollectionReturnListAdapter(data: MutableList<AdvanceCollectionListResp.Data>) : CommonBaseQuickAdapter<AdvanceCollectionListResp.Data, BaseViewHolder>(R.layout.item_advance_collection_list, data),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.mItemBtn)
    }

    override fun convert(holder: BaseViewHolder, item: AdvanceCollectionListResp.Data) {
        SpanUtils.with(holder.getView(R.id.mItemName))
            .appendLine("客户 : ${item.dealerName}").setBold()
            .appendLine("预收款单 : ${item.receiptNo}")
            .appendLine("制单人 : ${item.makerName}")
            .append("状态 : ").append(item.statusReturnString)
            .setBackgroundColor(item.statusBackColor)
            .setForegroundColor(item.statusFrontColor)
            .create()
    }
}
