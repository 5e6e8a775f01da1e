/*
 * Shows each step item as a button labelled with its name; taps on that button go to the host's
 * child-click listener with the row position.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ScanResp

class ScanResultStepAdapter(data: MutableList<ScanResp.ItemTypeValueItem>) :
    CommonBaseQuickAdapter<ScanResp.ItemTypeValueItem, BaseViewHolder>(
        R.layout.item_scan_result_item, data
    ) {

    init {
        addChildClickViewIds(R.id.mItemBtn)
    }

    override fun convert(holder: BaseViewHolder, item: ScanResp.ItemTypeValueItem) {
        holder.setText(R.id.mItemBtn, item.name)
    }
}
