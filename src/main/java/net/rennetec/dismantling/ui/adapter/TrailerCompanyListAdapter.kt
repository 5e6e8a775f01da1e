/*
 * Lists trailer companies with their name and a coloured status, in one of two modes: when
 * isChoose is true, each row offers a choose button, otherwise a detail button. The status colours
 * come from each item's own back and front colour values.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.TrailerCompanyListResp
import net.rennetec.dismantling.widget.CommonItem

class TrailerCompanyListAdapter(
    data: MutableList<TrailerCompanyListResp.Data>,
    private val isChoose: Boolean
) : CommonBaseQuickAdapter<TrailerCompanyListResp.Data, BaseViewHolder>(
    R.layout.item_trailer_company, data
), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.mItemDetailBtn, R.id.mItemChooseBtn)
    }

    override fun convert(holder: BaseViewHolder, item: TrailerCompanyListResp.Data) {
        holder.getView<CommonItem>(R.id.mItemName).setLeftText("拖车公司 : ${item.name}")
        // The colour spans apply to the status string appended just before them, not to the label.
        SpanUtils.with(holder.getView<CommonItem>(R.id.mItemStatus).getLeftTextView())
            .append("状态 :    ").append(item.statusString)
            .setBackgroundColor(item.statusBackColor)
            .setForegroundColor(item.statusFrontColor)
            .create()
        // When isChoose is true, the detail button is hidden and the choose button is shown.
        holder.setGone(R.id.mItemDetailBtn, isChoose)
        holder.setGone(R.id.mItemChooseBtn, !isChoose)
        // The choose button passes its tap on to the row itself, so it triggers the item click
        // handling; this listener replaces any click listener set on the button earlier.
        holder.getView<TextView>(R.id.mItemChooseBtn).setOnClickListener { holder.itemView.performClick() }
    }
}
