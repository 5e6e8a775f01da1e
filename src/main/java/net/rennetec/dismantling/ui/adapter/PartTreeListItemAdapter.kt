/*
 * Edits the parts of a disassembly task in place. Each row shows a name and a count with minus and
 * plus buttons, an OE code input and a done/not-done radio choice. Every handler first checks that
 * the item is still in data, then mutates it and writes it back at its index, so the edited values
 * live in data itself. Only count changes rebind the list; text and type edits update data without
 * a redraw.
 */
package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem

class PartTreeListItemAdapter(data: MutableList<DisassemblyTaskDetailResp.DetailListItem>) :
    CommonBaseQuickAdapter<DisassemblyTaskDetailResp.DetailListItem, BaseViewHolder>(
        R.layout.item_part_tree_list_item, data
    ) {

    override fun convert(holder: BaseViewHolder, item: DisassemblyTaskDetailResp.DetailListItem) {
        holder.setText(R.id.mItemName, item.itemName)
        holder.setText(R.id.mItemNumber, item.nums)
        holder.getView<ImageView>(R.id.mItemMinus).setOnClickListener {
            if (data.contains(item)) {
                // nums is a string parsed by CommonUtils.formatInt. The count never drops below 1:
                // 2 becomes 1, but 1 stays 1.
                CommonUtils.formatInt(item.nums).also {
                    if (it>1){
                        item.nums=(it-1).toString()
                        data[data.indexOf(item)] = item
                        // setList rebinds every row so that the new count is shown.
                        setList(data)
                    }
                }
            }
        }
        holder.getView<ImageView>(R.id.mItemAdd).setOnClickListener {
            if (data.contains(item)) {
                CommonUtils.formatInt(item.nums).also {
                    item.nums=(it+1).toString()
                    data[data.indexOf(item)] = item
                    setList(data)
                }
            }
        }
        val mItemOE = holder.getView<CommonInputItem>(R.id.mItemOE)
        // The order is fixed here: clear, set this item's text, then attach this bind's watcher.
        // Setting the text therefore happens before the new watcher is attached.
        mItemOE.clearListener()
        mItemOE.setInputText(item.oeCode)
        mItemOE.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (data.contains(item)) {
                    // Every edit writes oeCode straight into the item with no rebind, so the field
                    // keeps focus while typing.
                    item.oeCode = s.toString()
                    data[data.indexOf(item)] = item
                }
            }
        })
        val mDismantlingGroup = holder.getView<RadioGroup>(R.id.mDismantlingGroup)
        mDismantlingGroup.setOnCheckedChangeListener { group, checkedId ->
            if (group.isPressed && data.contains(item)) {
                // Any checked id other than mTypeDone maps to "2".
                item.type = if (checkedId == R.id.mTypeDone) "1" else "2"
                data[data.indexOf(item)] = item
            }
        }
        val mTypeDone = holder.getView<RadioButton>(R.id.mTypeDone)
        // The radio state comes from type: "1" checks done, "2" checks not-done, and any other
        // value leaves both unchecked.
        mTypeDone.isChecked = item.type == "1"
        mTypeDone.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && data.contains(item) && isChecked) {
                item.type = "1"
                data[data.indexOf(item)] = item
            }
        }
        val mTypeNot = holder.getView<RadioButton>(R.id.mTypeNot)
        mTypeNot.isChecked = item.type == "2"
        mTypeNot.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && data.contains(item) && isChecked) {
                item.type = "2"
                data[data.indexOf(item)] = item
            }
        }
    }
}
