/*
 * Shows paged batch-plate records, each as one styled text block in mItemContent. LoadMoreModule
 * adds the paging footer to this adapter.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.BatchPlateListResp

class BatchPlateListAdapter(data: MutableList<BatchPlateListResp.Data>) :
    BaseQuickAdapter<BatchPlateListResp.Data, BaseViewHolder>(R.layout.item_batch_plate_list, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: BatchPlateListResp.Data) {
        // Each SpanUtils style call applies to the segment appended just before it. So bold, 16sp
        // and nameColor affect only the name line, and blue affects only the type-and-handler
        // line. The count line uses list.size, so three plates show 车牌数量 : 3个, and the last line
        // shows createTime.
        SpanUtils.with(holder.getView(R.id.mItemContent))
            .appendLine(item.nameString)
            .setForegroundColor(item.nameColor)
            .setBold()
            .setFontSize(16, true)
            .appendLine(item.typeString + item.handlerName)
            .setForegroundColor(ColorUtils.getColor(R.color.text_color_blue))
            .appendLine("创建人 : " + item.createUserName)
            .appendLine("车牌数量 : " + item.list.size + "个")
            .append("交付时间 : " + item.createTime)
            .create()
    }
}
