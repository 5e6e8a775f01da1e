/*
 * Renders home-page image blocks of two kinds, chosen per entry by itemType: a single image or a
 * horizontally scrolling strip of images. Each block takes its images from the entry's ds list.
 * Every tap goes to the IClickListener passed at construction as the tapped image's url and title,
 * and the caller decides what happens next.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.HomeImageResp
import net.rennetec.dismantling.utils.ImageUtil

class HomeImageAdapter(
    listener: IClickListener
) : BaseMultiItemQuickAdapter<HomeImageResp.Data, BaseViewHolder>() {

    companion object {
        const val TYPE_SINGLE = 1
        const val TYPE_SCROLL = 2

        /**
         * Receives image taps; url and title are nullable because they are read through safe calls
         * on ds.
         */
        interface IClickListener {
            fun onClick(url: String?, title: String?)
        }
    }

    /**
     * These ids must match the itemType values returned by the data entries for each block to get
     * its layout.
     */
    init {
        addItemType(TYPE_SINGLE, R.layout.item_home_image_single)
        addItemType(TYPE_SCROLL, R.layout.item_home_image_list)
    }

    private val mListener = listener

    override fun convert(holder: BaseViewHolder, item: HomeImageResp.Data) {
        when (item.itemType) {
            TYPE_SCROLL -> {
                val dataRv = holder.getView<RecyclerView>(R.id.dataRv)
                // A new layout manager and a new HomeImageItemAdapter are created on every bind,
                // so a recycled strip always shows the current entry's ds list.
                dataRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val itemAdapter = HomeImageItemAdapter(item.ds)
                // position indexes the inner adapter, which was built from this same ds list, so
                // it picks the tapped image's url and title.
                itemAdapter.setOnItemClickListener { _, _, position ->
                    mListener.onClick(item.ds?.get(position)?.url, item.ds?.get(position)?.title)
                }
                dataRv.adapter = itemAdapter
            }
            TYPE_SINGLE -> {
                val imageView = holder.getView<ImageView>(R.id.mItemImage)
                // The single type uses only the first ds entry, both as the click target and as
                // the loaded image.
                imageView.setOnClickListener {
                    mListener.onClick(item.ds?.get(0)?.url, item.ds?.get(0)?.title)
                }
                ImageUtil.loadImage(context, item.ds?.get(0)?.image, imageView)
            }
        }
    }
}
