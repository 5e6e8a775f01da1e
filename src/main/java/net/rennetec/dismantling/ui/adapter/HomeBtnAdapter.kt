/*
 * Binds each home button entry to a title and an image, and picks the image source separately for
 * each entry.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.entity.HomeBtnEntity
import net.rennetec.dismantling.utils.ImageUtil

class HomeBtnAdapter(data: MutableList<HomeBtnEntity>) :
    CommonBaseQuickAdapter<HomeBtnEntity, BaseViewHolder>(R.layout.item_home_btn, data) {

    override fun convert(holder: BaseViewHolder, item: HomeBtnEntity) {
        holder.setText(R.id.mItemName, item.title)

        // A positive local resource id wins, then a non-empty remote icon loaded through
        // ImageUtil; otherwise the image is cleared so a recycled view shows no stale picture. For
        // example, resourceId 0 with an icon set loads the icon.
        if (item.resourceId > 0) {
            holder.setImageResource(R.id.mItemImage, item.resourceId)
        } else if (!StringUtils.isEmpty(item.icon)) {
            ImageUtil.loadImage(context, item.icon, holder.getView(R.id.mItemImage))
        } else {
            holder.setImageDrawable(R.id.mItemImage, null)
        }
    }
}
