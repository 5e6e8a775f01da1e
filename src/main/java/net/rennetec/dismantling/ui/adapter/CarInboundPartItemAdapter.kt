/*
 * Lists plain strings in the right text of a CommonItem row and registers that row for child
 * clicks. When isPrint is false, a blue 修改 label follows each string.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.widget.CommonItem

class CarInboundPartItemAdapter(data: MutableList<String>,val isPrint:Boolean) :
    CommonBaseQuickAdapter<String, BaseViewHolder>(R.layout.item_car_inbound_part_item, data) {

    init {
        addChildClickViewIds(R.id.mItemName)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        // The string comes first; outside print mode three spaces and the 修改 label are appended,
        // and only that label is blue.
        val with = SpanUtils.with(mItemName.rightTextView)
            .append(item)
        if (!isPrint){
            with.append("   ")
                .append("修改")
                .setForegroundColor(ColorUtils.getColor(R.color.text_color_blue))
                .create()
        }
        with.create()
    }
}
