/*
 * Shows each string of a paged list as the mItemName text of an item_query_code_list row, with
 * LoadMoreModule letting the host load further pages.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter

class QueryCodeListAdapter(data: MutableList<String>) :
    CommonBaseQuickAdapter<String, BaseViewHolder>(R.layout.item_query_code_list, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.mItemName, item)
    }


}
