/*
 * Renders a paged list of clue records. Each card shows the creation time with the status, the
 * source and contact with a colored receive status, an optional handling time, and an action
 * button whose label comes from the record. LoadMoreModule lets the screen append pages, and taps
 * on the button arrive through the child-click listener.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ClueListResp
import net.rennetec.dismantling.widget.CommonItem

class ClueListAdapter(data: MutableList<ClueListResp.Data>) : CommonBaseQuickAdapter<ClueListResp.Data,
        BaseViewHolder>(R.layout.item_clue_list, data), LoadMoreModule {
    init {
        addChildClickViewIds(R.id.mItemBtn)
    }

    override fun convert(holder: BaseViewHolder, item: ClueListResp.Data) {
        val mItemStatus = holder.getView<CommonItem>(R.id.mItemStatus)
        mItemStatus.setLeftText(item.createTime)
        mItemStatus.setRightText(item.statusString)
        val mItemDesc = holder.getView<CommonItem>(R.id.mItemDesc)
        mItemDesc.setLeftText("来源 : " + item.source + "    联系人 : " + item.name)
        mItemDesc.setRightText(item.receiveStatus)
        // receiveColor is applied as a color int to the right-hand text, so both the status word
        // and its color come from the record.
        mItemDesc.getRightTextView().setTextColor(item.receiveColor)
        // Hides the handling-time row for unhandled records. Passing true removes the row from the
        // layout, so unhandled clues show no empty line, while the text below is still set.
        holder.setGone(R.id.mItemTime, !item.isHandle)
        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.setLeftText("处理时间 : " + item.handleTime)
        holder.setText(R.id.mItemBtn, item.btnString)
    }
}
