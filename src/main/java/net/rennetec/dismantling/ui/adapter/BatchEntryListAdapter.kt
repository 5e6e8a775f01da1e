/*
 * Shows batch-entry records as load-more rows. Each row has a status text, a button label and a
 * four-line description, and all of them come from string properties already formatted on the
 * item.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.BatchEntryListResp

class BatchEntryListAdapter(data: MutableList<BatchEntryListResp.Data>) : BaseQuickAdapter<BatchEntryListResp.Data, BaseViewHolder>(R.layout.item_batch_entry_list, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BatchEntryListResp.Data) {
        holder.setText(R.id.mItemBtn, item.statusBtnString)
        holder.setText(R.id.mItemStatus, item.statusString)
        // The first three lines use appendLine, which ends each with a newline. The last uses
        // append, so the text ends without a trailing blank line.
        SpanUtils.with(holder.getView(R.id.mItemDesc))
            .appendLine("入场批次 : ${item.handCodeString}")
            .appendLine("拖车车牌 : ${item.trailCarNumberString}")
            .appendLine("创建人 : ${item.createUserName}")
            .append("接车台数 : ${item.carCountString}")
            .create()
    }
}
