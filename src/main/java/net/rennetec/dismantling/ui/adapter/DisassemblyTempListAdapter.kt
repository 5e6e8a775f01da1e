/*
 * Shows disassembly templates in a paged list. Each row is titled with the template's brand,
 * series and model and is described by its selected-accessory count, creator and site. The row
 * button is registered in init as a child-click view, so the hosting screen reacts to its taps
 * through the adapter's child-click listener instead of a listener set here.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.DismantleTempListResp
import net.rennetec.dismantling.utils.CommonUtils

class DisassemblyTempListAdapter(data: MutableList<DismantleTempListResp.Data>) :
    CommonBaseQuickAdapter<DismantleTempListResp.Data, BaseViewHolder>(
        R.layout.item_disassembly_temp_list,
        data
    ),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.mItemBtn)
    }

    override fun convert(holder: BaseViewHolder, item: DismantleTempListResp.Data) {
        holder.setText(
            R.id.mItemName,
            StringUtils.format(
                "模板 : 车型 : %s %s %s",
                item.brand,
                item.carSeries,
                item.model
            )
        )
        val mItemDesc = holder.getView<TextView>(R.id.mItemDesc)
        // Only the count is red, because setForegroundColor applies to the segment appended just
        // before it. The count passes through CommonUtils.formatInt before it is shown.
        SpanUtils.with(mItemDesc)
            .append("模板已选择的配件 ")
            .append("${CommonUtils.formatInt(item.count)}")
            .setForegroundColor(ColorUtils.getColor(R.color.red))
            .appendLine(" 项")
            .appendLine("操作人 : ${item.createUserName}   ${item.createTime}")
            .append("车辆所在场地 : ${item.warehouseName}")
            .create()
    }
}
