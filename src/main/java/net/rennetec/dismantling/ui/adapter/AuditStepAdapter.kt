/*
 * Renders the steps of an audit's task flow. Each row shows the step name, its assignee with a
 * colored status, its end time and an optional read-only remark.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.AuditDetailResp
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

class AuditStepAdapter(list: MutableList<AuditDetailResp.TaskNode>) : CommonBaseQuickAdapter<AuditDetailResp.TaskNode, BaseViewHolder>(R.layout.item_audit_step, list) {

    override fun convert(holder: BaseViewHolder, item: AuditDetailResp.TaskNode) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)

        // The name takes its own line. assignmentName and statusString share the second line with
        // no separator, and only statusString receives statusColor.
        SpanUtils.with(mItemName.getLeftTextView())
            .appendLine(item.name.toString())
            .append(item.assignmentName)
            .append(item.statusString)
            .setForegroundColor(item.statusColor)
            .create()

        mItemName.setRightText(item.endTime)

        // A row with an empty remark hides the remark view, but the view is still filled and
        // locked. A recycled row that is shown again therefore carries this item's remark and
        // stays non-editable.
        holder.setGone(R.id.mItemRemark, StringUtils.isEmpty(item.remark))
        val mItemRemark = holder.getView<RemarkEditText>(R.id.mItemRemark)
        mItemRemark.setRemarks(item.remark)
        mItemRemark.setEditable(false)
    }
}
