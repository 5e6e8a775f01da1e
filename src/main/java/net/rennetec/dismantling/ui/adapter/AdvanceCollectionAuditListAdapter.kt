/*
 * Renders each advance-collection row as one styled text block holding the customer, receipt
 * number, maker and status. The status colours come from the item itself. Implementing
 * LoadMoreModule makes the library's load-more support available to this adapter. Only mItemBtn is
 * registered as a child click view.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.AdvanceCollectionListResp

class AdvanceCollectionAuditListAdapter(data: MutableList<AdvanceCollectionListResp.Data>) :
    CommonBaseQuickAdapter<AdvanceCollectionListResp.Data, BaseViewHolder>(
        R.layout.item_advance_collection_list, data
    ), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.mItemBtn)
    }

    override fun convert(holder: BaseViewHolder, item: AdvanceCollectionListResp.Data) {
        // SpanUtils styles the most recent append, so setBold affects only the customer line and
        // the two colours affect only the status text.
        SpanUtils.with(holder.getView(R.id.mItemTitle) as TextView)
            .appendLine("客户 : " + item.dealerName)
            .setBold()
            .appendLine("预收款单 : " + item.receiptNo)
            .appendLine("制单人 : " + item.makerName)
            .append("状态 : ")
            .append(item.statusAuditString)
            .setBackgroundColor(item.statusBackColor)
            .setForegroundColor(item.statusFrontColor)
            .create();
    }
}
