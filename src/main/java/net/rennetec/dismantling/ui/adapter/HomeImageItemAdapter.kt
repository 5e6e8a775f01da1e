/*
 * Shows each image of a horizontal strip by loading it into an ImageView. Clicks are attached by
 * HomeImageAdapter, and the list is nullable because ds may be null.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.HomeImageResp
import net.rennetec.dismantling.utils.ImageUtil

class HomeImageItemAdapter(data: MutableList<HomeImageResp.Ds>?) :
    CommonBaseQuickAdapter<HomeImageResp.Ds, BaseViewHolder>(R.layout.item_home_image_item, data) {

    override fun convert(holder: BaseViewHolder, item: HomeImageResp.Ds) {
        ImageUtil.loadImage(context, item.image, holder.getView<ImageView>(R.id.mItemImage))
    }
}
