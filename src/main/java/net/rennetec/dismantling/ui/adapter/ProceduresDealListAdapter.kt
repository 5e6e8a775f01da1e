/*
 * Binds procedure-handling records to rows with a multi-line summary, up to three action buttons
 * and a coloured status text. Taps on the three buttons go to the child click listener, and
 * LoadMoreModule supports paging.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ProceduresDealListResp

class ProceduresDealListAdapter(data: MutableList<ProceduresDealListResp.Data>) :
    CommonBaseQuickAdapter<ProceduresDealListResp.Data, BaseViewHolder>(
        R.layout.item_procedures_deal_list,
        data
    ), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.mItemBtn, R.id.mItemBtn2, R.id.mItemBtn3)
    }

    override fun convert(holder: BaseViewHolder, item: ProceduresDealListResp.Data) {
        // SpanUtils applies style setters to the segment appended just before them, so only the
        // VIN line is bold.
        SpanUtils.with(holder.getView<TextView>(R.id.mItemName))
            .appendLine("VIN : ${item.vin}").setBold()
            .appendLine("车牌号 : ${item.carNumber}")
            .appendLine("过磅重量 : ${item.weightString} KG")
            .appendLine("业务经理 : ${item.chargerString}")
            .append("手续完成时间 : ${item.finishTime}")
            .create()

        // Both branches below set all three buttons explicitly, so these two calls are overwritten
        // on every bind.
        holder.setGone(R.id.mItemBtn, true)
        holder.setGone(R.id.mItemBtn2, true)
        // Any dealStatus other than "0" hides every button. For "0", each button shows only when
        // its check is false; for example, isSold true hides mItemBtn2.
        if (item.dealStatus != "0") {
            holder.setGone(R.id.mItemBtn, true)
            holder.setGone(R.id.mItemBtn2, true)
            holder.setGone(R.id.mItemBtn3, true)
        } else {
            holder.setGone(R.id.mItemBtn, item.isDisassembly())
            holder.setGone(R.id.mItemBtn2, item.isSold)
            holder.setGone(R.id.mItemBtn3, item.isDeliver())
        }
        // handledBg is used as the status text's foreground colour, not as a background.
        SpanUtils.with(holder.getView<TextView>(R.id.mItemStatus))
            .append(item.handledString)
            .setForegroundColor(item.handledBg)
            .create()
    }

}
