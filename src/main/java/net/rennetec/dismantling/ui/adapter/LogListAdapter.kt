/*
 * Renders log steps read-only: a bold title line, then the name with an optional coloured status,
 * the time on the right, and the content in a locked remark box that is hidden when empty.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.LogListResp
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

class LogListAdapter(data: MutableList<LogListResp.Data>) :
    CommonBaseQuickAdapter<LogListResp.Data, BaseViewHolder>(R.layout.item_audit_step, data) {

    override fun convert(holder: BaseViewHolder, item: LogListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        // title.toString() renders a null title as "null"; the builder is kept in name so the
        // status can be added conditionally before create() applies it.
        val name = SpanUtils.with(mItemName.leftTextView)
            .appendLine(item.title.toString()).setBold().setFontSize(16, true)
            .append("${item.name}  ")
        // The status is added only when expand exists and its statusString is non-empty; with
        // expand null, the line is just the name followed by two spaces.
        if (item.expand != null && !StringUtils.isEmpty(item.expand!!.statusString)) {
            name.append("(${item.expand!!.statusString})")
                .setForegroundColor(item.expand!!.statusColor)
        }
        name.create()

        mItemName.setRightText(item.time)

        // The remark is hidden when empty but is still filled and set non-editable, so a recycled
        // view keeps no editable state.
        holder.setGone(R.id.mItemRemark, StringUtils.isEmpty(item.content))
        val mItemRemark = holder.getView<RemarkEditText>(R.id.mItemRemark)
        mItemRemark.setRemarks(item.content)
        mItemRemark.setEditable(false)
    }
}
