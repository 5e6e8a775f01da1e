/*
 * Grid of photo and video slots for capture or viewing. In edit mode (isDetail false) the init
 * block makes sure an add-button entry exists, and both init and every setList move the add button
 * to the end. In detail mode no add button is added and delete icons stay hidden. convert treats
 * special slots, which show the add placeholder until filled, apart from normal items; videos load
 * from their raw URL and images from the URL with -zt13 appended.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.ImageUtil

class ChooseImgAdapter(
    data: MutableList<ImageEntity>?,
    private var isDetail: Boolean,
    isVideoHint: Boolean = false,
    isAddRequire: Boolean = false
) :
    CommonBaseQuickAdapter<ImageEntity, BaseViewHolder>(
        R.layout.item_img,
        data
    ) {

    /**
     * Edit mode, no video hint, add button not required.
     */
    constructor(data: MutableList<ImageEntity>?) : this(data, false, false)

    init {
        // Adds a button only when data has none yet, so a list passed in that already holds one
        // keeps it.
        if (!isDetail && addBtnIndex() < 0) {
            // The button's label and isVideoHint flag depend on isVideoHint; required comes from
            // isAddRequire.
            val addBtn = ImageEntity().apply {
                isAddBtn = true
                required = isAddRequire
                this.isVideoHint = isVideoHint
                name = if (isVideoHint) "其他照片/视频" else "其他照片"
            }
            addData(addBtn)
        }
        // Taps on a delete icon are reported through the adapter's child-click listener.
        addChildClickViewIds(R.id.mIvDelete)
        //调整addBtn位置
        if (moveAdd2Last()) {
            // Calls the override below, which runs moveAdd2Last once more; the button is already
            // last, so it stays there.
            setList(this.data)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ImageEntity) {
        holder.setGone(R.id.mTvImgName, StringUtils.isEmpty(item.name))
        // A required item in detail mode shows its bare name; in every other case the name gets a
        // suffix, (必拍) if required or (非必拍) if not, e.g. name A, not required, shows A(非必拍).
        holder.setText(R.id.mTvImgName, if (item.required && isDetail) item.name else "${item.name}(${if (item.required) "必拍" else "非必拍"})")
        // Required names are always red; the others use the item's own color.
        val color = if (item.required) ColorUtils.getColor(R.color.red) else item.color
        holder.setTextColor(R.id.mTvImgName, color)

        if (isDetail) {
            holder.setGone(R.id.mIvDelete, true)
        } else {
            // A special slot shows delete only once it has a display URL; a normal slot shows it
            // on every entry except the add button.
            if (item.isSpecial) {
                holder.setGone(R.id.mIvDelete, StringUtils.isEmpty(item.displayUrl))
            } else
                holder.setGone(R.id.mIvDelete, item.isAddBtn)
        }
        //特殊布局
        if (item.isSpecial) {
            if (!StringUtils.isEmpty(item.displayUrl)) {
                // Videos load from the raw URL; images get -zt13 appended, e.g. x.jpg becomes
                // x.jpg-zt13.
                val loadUrl = if (CommonUtils.isVideo(item.displayUrl)) {
                    item.displayUrl
                } else {
                    "${item.displayUrl}-zt13"
                }
                ImageUtil.loadImage(context, loadUrl, holder.getView(R.id.mIvImg))
            } else {
                // Empty special slot: the add resource is set as background and the image is
                // cleared, so a recycled view does not show an earlier picture.
                holder.setBackgroundResource(R.id.mIvImg, item.addRes)
                holder.setImageDrawable(R.id.mIvImg, null)
            }
        } else {
            //普通布局
            if (item.isAddBtn) {
                holder.setBackgroundResource(R.id.mIvImg, item.addRes)
                holder.setImageDrawable(R.id.mIvImg, null)
            } else {
                if (!StringUtils.isEmpty(item.displayUrl)) {
                    val loadUrl = if (CommonUtils.isVideo(item.displayUrl)) {
                        item.displayUrl
                    } else {
                        "${item.displayUrl}-zt13"
                    }
                    ImageUtil.loadImage(context, loadUrl, holder.getView(R.id.mIvImg))
                }
            }
        }
    }

    override fun setList(list: Collection<ImageEntity>?) {
        super.setList(list)
        // Each new list is reordered so the add button ends up last; the full redraw happens only
        // when a button was found and moved.
        if (moveAdd2Last()) {
            notifyDataSetChanged()
        }
    }

    /**
     * Takes the index from addBtnIndex, moves that item to the end and returns whether one
     * existed, e.g. [add, a, b] becomes [a, b, add].
     */
    private fun moveAdd2Last(): Boolean {
        val index = addBtnIndex()
        if (index >= 0) {
            val item = data[index]
            data.removeAt(index)
            data.add(item)
        }

        return index >= 0
    }

    private fun addBtnIndex(): Int {
        // Scans every item and keeps the index of the last add button found, or -1 if there is
        // none; indexOf yields the first equal element, so equal duplicates report that first
        // match.
        var index = -1
        data.forEach {
            if (it.isAddBtn) {
                index = data.indexOf(it)
            }
        }
        return index
    }

    /**
     * Renames only the first add button in data, then redraws the whole list.
     */
    fun setAddBtnString(name: String) {
        for (item in data) {
            if (item.isAddBtn) {
                item.name = name
                break
            }
        }
        notifyDataSetChanged()
    }

}
