/*
 * Renders each scan log entry as one styled text: a bold title line and a content line when
 * present, then a time line and the operator.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ScanResp

class ScanResultAdapter(data: MutableList<ScanResp.LogItem>) :
    CommonBaseQuickAdapter<ScanResp.LogItem, BaseViewHolder>(R.layout.item_scan_result, data) {

    override fun convert(holder: BaseViewHolder, item: ScanResp.LogItem) {
        val utils = SpanUtils.with(holder.getView<TextView>(R.id.mItemName))
        // A null or empty title or content is skipped, so no blank line appears; time and name are
        // always written.
        if (!item.title.isNullOrEmpty()) {
            utils.appendLine(item.title.toString()).setBold()
        }
        if (!item.content.isNullOrEmpty()) {
            utils.appendLine(item.content.toString())
        }
        utils.appendLine(item.time.toString()).append("操作人 : ${item.name}")
        utils.create()
    }
}
