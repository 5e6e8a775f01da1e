/*
 * Renders submitted purchase audits as load-more rows. Each row fills five CommonItem rows from
 * the item's nested content, plus a colored status line. This class registers no child views for
 * clicks.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.AuditListResp
import net.rennetec.dismantling.widget.CommonItem

class AuditListAdapter(list: MutableList<AuditListResp.Data>) : CommonBaseQuickAdapter<AuditListResp.Data, BaseViewHolder>(R.layout.item_audit_list, list),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: AuditListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("${item.content?.createUserName}提交的采购管理")

        val mItemDesc = holder.getView<CommonItem>(R.id.mItemDesc)
        mItemDesc.setLeftText("采购名称 : ${item.content?.name}")

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.setLeftText("创建时间 : ${item.content?.createTime}")

        val mItemCode = holder.getView<CommonItem>(R.id.mItemCode)
        mItemCode.setLeftText("采购编号 : ${item.content?.code}")

        val mItemStatus = holder.getView<CommonItem>(R.id.mItemStatus)
        // The status is written into the status row's left TextView with SpanUtils. SpanUtils
        // colors only the last appended segment, so statusColor tints the value while the label
        // prefix keeps the view's default color.
        SpanUtils.with(mItemStatus.getLeftTextView())
            .append("状态 : ")
            .append(item.statusString)
            .setForegroundColor(item.statusColor)
            .create()
    }
}
