/*
 * Fills each message row with the title, push time and content, and hides the unread marker once
 * the item is read. Paging comes from LoadMoreModule.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.MessageListResp

class MessageListAdapter(data: MutableList<MessageListResp.Data>) :
    CommonBaseQuickAdapter<MessageListResp.Data, BaseViewHolder>(R.layout.item_message_list, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: MessageListResp.Data) {
        holder.setText(R.id.mItemName, "${item.msgTitle}  ")
        // A read message hides mItemRed and an unread one shows it, so recycled rows always
        // reflect the current item.
        holder.setGone(R.id.mItemRed, item.read)
        holder.setText(R.id.mItemTime, item.pushTime)
        holder.setText(R.id.mItemContent, item.msgContent)
    }
}
