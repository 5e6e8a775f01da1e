/*
 * Shows a checklist of CommonSelectEntity rows in which an entry flagged isAll works as a
 * select-all switch. A user toggle updates that entity. It then either pushes the new state to
 * every row or works out whether the isAll row should be checked. Finally it resets the list so
 * every checkbox redraws.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.entity.CommonSelectEntity

class CommonSelectAdapter(data: MutableList<CommonSelectEntity>) :
    CommonBaseQuickAdapter<CommonSelectEntity, BaseViewHolder>(R.layout.item_common_select, data) {

    override fun convert(holder: BaseViewHolder, item: CommonSelectEntity) {
        holder.setText(R.id.mItemName, item.name)
        val mItemCheck = holder.getView<CheckBox>(R.id.mItemCheck)
        mItemCheck.setChecked(item.isSelected)
        // The listener is attached after setChecked, but a recycled view still carries the
        // previous bind's listener when setChecked runs. The checks below keep such calls from
        // changing the data.
        mItemCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed() && data.contains(item)) {
                item.isSelected = isChecked
                data[data.indexOf(item)] = item
                if (item.isAll) {
                    checkAll(item.isSelected)
                } else {
                    checkAllBtn()
                }
            }
        }
    }

    /**
     * 点击“全部”按钮 手动解析设置其他按钮的状态
     *
     * @param isAllSelected 是否是全选
     */
    private fun checkAll(isAllSelected: Boolean) {
        for (item in data) {
            item.isSelected = isAllSelected
            data[data.indexOf(item)] = item
        }
        // setList receives the same list the adapter already holds and ends by notifying a full
        // data change, so all checkboxes show the new flags.
        setList(data)
    }

    /**
     * 手动解析设置 全部按钮
     */
    private fun checkAllBtn() {
        var isAllCheck = true
        //判断其它非“全部”按钮是否都被选中
        for (item in data) {
            // Example: with rows All, A checked and B unchecked, B stops the scan and All is
            // cleared. The isAll row itself is skipped, so its own stale state does not count.
            if (!item.isAll && !item.isSelected) {
                isAllCheck = false
                break
            }
        }
        //给 “全部”按钮设置是否为已经全部选中状态
        for (i in data) {
            if (i.isAll) {
                i.isSelected = isAllCheck
                data[data.indexOf(i)] = i
                break
            }
        }
        this.setList(data)
    }
}
