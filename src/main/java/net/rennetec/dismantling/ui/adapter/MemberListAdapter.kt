/*
 * Binds each member entry into a load-more list row. The name view gets four labelled lines (name,
 * contact, phone, city) built as one span, and a tag shows the nature string. The row button is
 * registered for child clicks but is shown only when isDetail is true.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.MemberListResp

class MemberListAdapter(data: MutableList<MemberListResp.Data>, val isDetail: Boolean) :
    CommonBaseQuickAdapter<MemberListResp.Data, BaseViewHolder>(
        R.layout.item_member_list, data
    ), LoadMoreModule {

    init {
        // Registering mItemBtn here sends its taps, with the row position, to the host's child
        // click listener.
        addChildClickViewIds(R.id.mItemBtn)
    }

    override fun convert(holder: BaseViewHolder, item: MemberListResp.Data) {
        SpanUtils.with(holder.getView<TextView>(R.id.mItemName))
            .appendLine("经销商名称 : ${item.name}")
            .appendLine("经销商联系人 : ${item.contact}")
            .appendLine("联系电话 : ${item.mobile}")
            .append("所在城市 : ${item.city}")
            .create()
        holder.setText(R.id.mItemTab, item.natureString)
        // setGone hides the view when its flag is true, so a false isDetail removes the button
        // from the row.
        holder.setGone(R.id.mItemBtn, !isDetail)
    }
}
