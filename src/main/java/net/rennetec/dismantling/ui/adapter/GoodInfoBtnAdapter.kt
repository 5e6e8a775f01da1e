/*
 * Renders each button entry as one labelled text view whose fill colour shows whether the entry
 * has been operated. Taps on the button are registered as child clicks, so the owning screen
 * receives them through the adapter's child-click listener and not as item clicks.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.GoodInfoBtnEntity

class GoodInfoBtnAdapter(data: MutableList<GoodInfoBtnEntity>) :
    BaseQuickAdapter<GoodInfoBtnEntity, BaseViewHolder>(R.layout.item_good_info, data) {

    init {
        addChildClickViewIds(R.id.mItemBtn1)
    }

    override fun convert(holder: BaseViewHolder, item: GoodInfoBtnEntity) {
        val mItemBtn1 = holder.getView<SuperTextView>(R.id.mItemBtn1)
        mItemBtn1.text = item.name
        // Operated entries get color_text_39 and the others color_text_bf; the fill is set on
        // every bind, so a recycled view never keeps the previous entry's colour.
        mItemBtn1.setSolid(
            ColorUtils.getColor(
                if (item.operated) R.color.color_text_39 else R.color.color_text_bf
            )
        )
    }

}
