/*
 * Shows each part group as a header checkbox over a two-column grid of its children, and each grid
 * is driven by its own AddInboundItemAdapter. Selection is kept only in the children's selected
 * flags. The child adapter reports toggles through ICheckListener so the header box and the
 * "name(selected/total)" label refresh, and pressing the header box sets every child's flag and
 * reloads the grid. When isDetail is true, checkboxes at both levels are disabled.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.CheckBox

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarPartListResp
import net.rennetec.dismantling.interfaces.ICheckListener

class AddInboundAdapter(data: MutableList<CarPartListResp.Data>, val isDetail: Boolean) :
    CommonBaseQuickAdapter<CarPartListResp.Data, BaseViewHolder>(R.layout.item_add_inbound, data) {

    override fun convert(holder: BaseViewHolder, item: CarPartListResp.Data) {
        holder.setText(R.id.mItemName, getSelectedCount(item))
        val mItemCheck: CheckBox = holder.getView(R.id.mItemCheck)
        mItemCheck.isChecked = isAllCheck(item)
        mItemCheck.isEnabled = !isDetail
        val mPartSubRv: RecyclerView = holder.getView(R.id.mPartSubRv)
        val subItems = item.children
        // A new layout manager and child adapter are created on every bind, so a recycled row
        // always shows the current item's children.
        mPartSubRv.layoutManager = GridLayoutManager(context, 2)
        val mPartSubAdapter = AddInboundItemAdapter(
            subItems,
            isDetail,
            object : ICheckListener {
                override fun onCheckChange(isAllCheck: Boolean) {
                    mItemCheck.isChecked = isAllCheck
                    holder.setText(R.id.mItemName, getSelectedCount(item))
                }
            })
        mPartSubRv.adapter = mPartSubAdapter

        mItemCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                subItems.forEach {
                    it.selected = isChecked
                    subItems[subItems.indexOf(it)] = it
                }
                mPartSubAdapter.setList(subItems)
                holder.setText(R.id.mItemName, getSelectedCount(item))
            }
        }
    }

    private fun getSelectedCount(item: CarPartListResp.Data): String {
        var count = 0
        item.children.forEach {
            if (it.selected) { count++ }
        }
        // Example: a group with 5 children, 2 of them selected, shows as "name(2/5)".
        return "${item.nameZn}($count/${item.children.size})"
    }

    /**
     * Returns true when children is empty, so an empty group shows as checked. return@forEach only
     * ends the current iteration, and every child is still visited.
     */
    private fun isAllCheck(data: CarPartListResp.Data): Boolean {
        var isAllCheck = true
        data.children.forEach {
            if (!it.selected) {
                isAllCheck = false
                return@forEach
            }
        }
        return isAllCheck
    }
}
