/*
 * Groups fee-apply candidates by purchase. Each outer row shows a purchase code and name and hosts
 * an inner FeeApplyListItemAdapter for that purchase's cars. The listener passed in is handed
 * unchanged to every inner adapter, so checkbox changes in any group report to one shared
 * callback.
 */
package net.rennetec.dismantling.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.FeeApplyListResp
import net.rennetec.dismantling.widget.CommonItem

class FeeApplyListAdapter(
    data: MutableList<FeeApplyListResp.Data>,
    val listener: FeeApplyListItemAdapter.ICheckChangeListener
) :
    CommonBaseQuickAdapter<FeeApplyListResp.Data, BaseViewHolder>(
        R.layout.item_fee_apply_header,
        data
    ),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: FeeApplyListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("采购编号 : ${item.code}")
        val mItemDesc = holder.getView<CommonItem>(R.id.mItemDesc)
        mItemDesc.setLeftText("采购名称 : ${item.name}")
        val itemAdapter = FeeApplyListItemAdapter(item.carInfoList, listener)
        val mItemRv = holder.getView<RecyclerView>(R.id.mItemRv)
        mItemRv.layoutManager = LinearLayoutManager(context)
        mItemRv.adapter = itemAdapter
    }

    /**
     * Walks every group's carInfoList and counts the checked cars, returning the count as a
     * string. The inner adapters write isChecked on these same CarInfo objects, so the total
     * reflects their latest state. For example, groups with 2 and 1 checked cars give "3".
     */
    fun getCheckCount(): String {
        var count = 0
        for (item in data) {
            for (t in item.carInfoList) {
                if (t.isChecked) {
                    count++
                }
            }
        }

        return "$count"
    }
}
