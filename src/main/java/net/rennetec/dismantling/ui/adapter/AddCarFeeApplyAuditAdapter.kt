/*
 * Binds each audit step of a car-fee application into one row. The row shows the step name, the
 * person and a coloured status in a styled header, with the check time on the right. A read-only
 * refusal reason appears only when the step was rejected.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.AddCarFeeApplyDetailResp
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.RemarkEditText

class AddCarFeeApplyAuditAdapter(data: MutableList<AddCarFeeApplyDetailResp.CheckItem>)
    : BaseQuickAdapter<AddCarFeeApplyDetailResp.CheckItem, BaseViewHolder>(R.layout.item_audit_step, data) {
    override fun convert(holder: BaseViewHolder, item: AddCarFeeApplyDetailResp.CheckItem) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        // The step name gets its own bold 16sp line. The name and status follow on a second line,
        // and only the status text is tinted with the item's status colour.
        SpanUtils.with(mItemName.leftTextView)
            .appendLine(item.stepName)
            .setBold()
            .setFontSize(16, true)
            .append(item.name + "  ")
            .append(item.statusString)
            .setForegroundColor(item.checkStatusColor)
            .create()
        mItemName.rightText = item.checkTime
        // Rows are recycled, so visibility is set again on every bind. This hides the remark for
        // any step that is not a rejection.
        holder.setGone(R.id.mItemRemark, !item.isReject())
        val mItemRemark = holder.getView<RemarkEditText>(R.id.mItemRemark)
        mItemRemark.remarks=item.refuseReason
        // The refusal reason is for display only, so the field is locked after its text is filled.
        mItemRemark.setEditable(false)
    }
}
