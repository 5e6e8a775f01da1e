/*
 * Builds each contract row as two styled text blocks. The first is the company name in the primary
 * color and a larger font. The second is a multi-line summary of buyer, category, unit price,
 * quantity with the delivered amount, business type, manager and end date. isTon switches the
 * units between tons and units (台) throughout, and amounts pass through CommonUtils conversions
 * before display.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ContractListResp
import net.rennetec.dismantling.utils.CommonUtils

class ContractListAdapter(data : MutableList<ContractListResp.Data>) : BaseQuickAdapter<ContractListResp.Data, BaseViewHolder>(
    R.layout.item_contract_list, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ContractListResp.Data) {

        val spannableStringBuilder =  SpanUtils.with(holder.getView<TextView>(R.id.mItemName))

        // setForegroundColor and setFontSize style only the span appended last, so the label keeps
        // the default style while the name is drawn at 18 sp.
        spannableStringBuilder.append("公司名称     ")
            .append(item.companyName.toString())
            .setForegroundColor(ColorUtils.getColor(R.color.colorPrimary))
            .setFontSize(18, true)
            .create()

        val spannableStringBuilder2 =  SpanUtils.with(holder.getView<TextView>(R.id.mItemDesc))
        spannableStringBuilder2
            .appendLine("联系人     ${item.buyerName}  ${item.buyerContact}")
            .appendLine("预售品类    ${item.categoryString}")
            .appendLine("预售单价    " + CommonUtils.fen2Yuan(item.unitPrice) + "元/" + if (item.isTon) "吨" else "台")
            .append(if (item.isTon) "预售重量    " else "预售台数    ").append(" ")
            .append((if (item.isTon) CommonUtils.kg2Ton(item.weight) else item.weight).toString())
            .append(" ").append(if (item.isTon) "吨" else "台").append(" / 已交付 ")
            .append((if (item.isTon) CommonUtils.kg2Ton(item.deliveryWeight) else item.deliveryWeight).toString())
            .setForegroundColor(ColorUtils.getColor(R.color.red))
            .appendLine(if (!item.isTon) "台" else "吨")
            .appendLine("业务类型    ${item.businessTypeString}")
            .appendLine("业务经理    ${item.businessManagerString}")
            .append("合同到期时间    ${item.endTime}")
            .create()
    }
}
