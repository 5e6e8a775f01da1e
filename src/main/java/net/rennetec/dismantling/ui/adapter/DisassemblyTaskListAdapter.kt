/*
 * Renders each disassembly task in a paged list. The header row shows the task title and a status
 * whose text color is supplied by the item itself, and a multi-line description lists the
 * vehicle's identifiers and the assignment time. Implementing LoadMoreModule lets the list use the
 * quick-adapter library's load-more paging.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.DisassemblyTaskListResp
import net.rennetec.dismantling.widget.CommonItem

class DisassemblyTaskListAdapter(data: MutableList<DisassemblyTaskListResp.Data>) :
    CommonBaseQuickAdapter<DisassemblyTaskListResp.Data, BaseViewHolder>(
        R.layout.item_disassembly_task_list,
        data
    ),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: DisassemblyTaskListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("${item.disassemblyName}的拆解任务")
        mItemName.setRightText(item.taskStatusString)
        mItemName.rightTextView.setTextColor(item.taskStatusColor)
        val mItemDesc = holder.getView<TextView>(R.id.mItemDesc)
        // appendLine adds a line break after each field, while the final append does not, so no
        // trailing blank line is left under the assignment time.
        SpanUtils.with(mItemDesc)
            .appendLine("整车编码 : ${item.code}")
            .appendLine("VIN : ${item.vinCode}")
            .appendLine("车牌号 : ${item.license}")
            .appendLine("车型 : ${item.attribute}")
            .append("分配时间 : ${item.createTime}")
            .create()
    }
}
