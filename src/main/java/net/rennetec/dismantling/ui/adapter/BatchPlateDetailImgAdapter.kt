/*
 * Binds each ImageEntity to a display-only item_img row: the add-image control is always hidden,
 * the picture loads from displayUrl, and the caption shows the entity name in red when the image
 * is required.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.utils.ImageUtil

class BatchPlateDetailImgAdapter(data: MutableList<ImageEntity>) :
    CommonBaseQuickAdapter<ImageEntity, BaseViewHolder>(R.layout.item_img, data) {

    override fun convert(holder: BaseViewHolder, item: ImageEntity) {
        // Red replaces the entity's own colour whenever required is true.
        val nameColor = if (item.required) ColorUtils.getColor(R.color.red) else item.color
        holder.setTextColor(R.id.mItemContent, nameColor)
            .setGone(R.id.mItemAddImg, true)
        ImageUtil.loadImage(context, item.displayUrl, holder.getView(R.id.mItemImg))
        // An empty or null name hides the caption, but the text is still assigned, so a recycled
        // row does not keep an earlier name.
        holder.setGone(R.id.mItemContent, StringUtils.isEmpty(item.name))
            .setText(R.id.mItemContent, item.name)
    }
}
