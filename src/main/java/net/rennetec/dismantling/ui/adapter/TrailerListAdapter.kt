/*
 * Lists trailers with driver, plate, phone and a coloured status as a pageable list. The isChoose
 * flag, fixed at construction, decides whether every row's apply button shows. Clicks on the phone
 * row and the apply button go to the owner's child-click listener.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.TrailerListResp
import net.rennetec.dismantling.widget.CommonItem

class TrailerListAdapter(data: MutableList<TrailerListResp.Data>, private val isChoose: Boolean) :
    CommonBaseQuickAdapter<TrailerListResp.Data, BaseViewHolder>(
        R.layout.item_trailer_list,
        data
    ), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.mItemContact, R.id.mApplyBtn)
    }

    override fun convert(holder: BaseViewHolder, item: TrailerListResp.Data) {
        holder.itemView.findViewById<CommonItem>(R.id.mItemName).apply {
            leftText = "司机 : ${item.driver}"
        }
        holder.itemView.findViewById<CommonItem>(R.id.mItemNumber).apply {
            leftText = "车牌号 : ${item.carNumber}"
        }
        holder.itemView.findViewById<CommonItem>(R.id.mItemContact).apply {
            leftText = "电话 : ${item.contact}"
        }
        holder.itemView.findViewById<CommonItem>(R.id.mItemStatus).apply {
            // Both colours come from the item itself and style only the status text, not the 状态
            // label appended before it, because each setter applies to the last appended piece.
            SpanUtils.with(leftTextView)
                .append("状态 :     ")
                .append(item.statusString)
                .setForegroundColor(item.statusFrontColor)
                .setBackgroundColor(item.statusBackColor)
                .create()
        }

        // setGone with true hides the button. In choose mode no row shows the apply button, and
        // otherwise every row shows it.
        holder.setGone(R.id.mApplyBtn, isChoose)
    }
}
