/*
 * Binds enquiry entries for a paged list. Each row loads a cover image and shows a type badge with
 * its own background. It also has a two-line description of the vehicle count and the intended
 * unit price, and a status line built from the item's status labels. Unlike the other adapters
 * here, it extends BaseQuickAdapter directly rather than CommonBaseQuickAdapter.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.EnquiryListResp
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.ImageUtil

class EnquiryListAdapter(data: MutableList<EnquiryListResp.Data>) :
    BaseQuickAdapter<EnquiryListResp.Data, BaseViewHolder>(R.layout.item_enquiry_list, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: EnquiryListResp.Data) {
        ImageUtil.loadImage(context, item.firstImg, holder.getView<ImageView>(R.id.itemImg))
        holder.setText(R.id.mItemType, item.typeString)
        holder.setBackgroundColor(R.id.mItemType, item.typeBg)

        // When intentionPrice is empty, a red placeholder stands in for the price and no unit
        // suffix is appended.
        if (StringUtils.isEmpty(item.intentionPrice)) {
            SpanUtils.with(holder.getView<TextView>(R.id.mItemDesc))
                .appendLine("车辆台数 :  ${item.number}  台")
                .append("意向单价 : ")
                .append("暂无价格")
                .setForegroundColor(ColorUtils.getColor(R.color.red))
                .create()
        } else {
            SpanUtils.with(holder.getView<TextView>(R.id.mItemDesc))
                .appendLine("车辆台数 :  ${item.number}  台")
                .append("意向单价 : ")
                .append("¥ ${CommonUtils.fen2Yuan(item.intentionPrice)}")
                .setForegroundColor(ColorUtils.getColor(R.color.red))
                .append(if (item.type == "1") " 元/吨" else " 元/台")
                .create()
        }

        // Each status label is followed by a space, so the status line ends with one trailing
        // space.
        val with = SpanUtils.with(holder.getView<TextView>(R.id.mItemStatus))
        for (str in item.statusArr) {
            with.append("$str ")
        }
        with.create()
    }
}
