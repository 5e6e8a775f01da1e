/*
 * Turns a list of waste types into editable weight fields and writes the typed text back into the
 * same list entries, so the owner can read the weights from the adapter's data. Each row hides its
 * name label and limits input to decimal numbers. It shows a right icon whose clicks go to the
 * owner.
 */
package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.entity.CommonSelectEntity
import net.rennetec.dismantling.widget.CommonInputItem

class WasteInputAdapter(data: MutableList<CommonSelectEntity>) :
    CommonBaseQuickAdapter<CommonSelectEntity, BaseViewHolder>(R.layout.item_common_input, data) {

    init {
        addChildClickViewIds(R.id.mRightIcon)
    }

    override fun convert(holder: BaseViewHolder, item: CommonSelectEntity) {
        holder.setGone(R.id.mItemName, true)
        holder.setGone(R.id.mRightIcon, false)
        holder.itemView.findViewById<CommonInputItem>(R.id.mItemInput).apply {
            input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

            // The old listener is cleared and the field is filled before the new watcher is
            // attached below, so filling in this item's weight does not itself trigger a write
            // back into item.weight.
            clearListener()
            inputText = item.weight
            setLeftText(item.name + " (KG) ")

            setOnTextChangeListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // The check skips the write for an item no longer in the list. The assignment
                    // by indexOf puts the entry back at the index of the first equal entry, so
                    // with two equal entries the first one's slot is the one set.
                    if (data.contains(item)) {
                        item.weight = s?.toString()
                        data[data.indexOf(item)] = item
                    }
                }
            })
        }
    }
}
