/*
 * Models one image slot: a locally picked item, an uploaded URL, or an add button. displayUrl
 * chooses which source to show, and addRes chooses the add-button icon.
 */
package net.rennetec.dismantling.data.entity

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.ypx.imagepicker.bean.ImageItem
import net.rennetec.dismantling.R

class ImageEntity {
    var imageItem: ImageItem?  = null
    var uploadUrl: String? = null
    var name: String? = null
    var field: String? = null
    var isAddBtn:Boolean = false
    var isSpecial = false
    var isVideoHint = false
    var required: Boolean = false
    var color = ColorUtils.getColor(R.color.colorPrimary)
    var thumbnail: String? = null

    constructor(imageItem: ImageItem?) {
        this.imageItem = imageItem
    }

    /**
     * True for a special slot that has no uploaded URL yet.
     */
    val isSpecialAddBtn:Boolean get() = isSpecial && StringUtils.isEmpty(uploadUrl)

    /**
     * With no picked item this returns uploadUrl. With a picked item, a non-empty uploadUrl still
     * wins over the local path.
     */
    val displayUrl: String?
        get() = if (imageItem == null) {
            uploadUrl
        } else {
            if (imageItem != null) StringUtils.isEmpty(uploadUrl).let { if (it) this.imageItem?.path else uploadUrl }
            else ""
        }
    val addRes: Int
        get() {
        // isSpecial is tested first, so a special slot gets icon_img_add even when isAddBtn and
        // isVideoHint are both set.
        return when{
            isSpecial -> {
                R.drawable.icon_img_add
            }
            isAddBtn && isVideoHint -> {
                R.drawable.icon_img_add_video
            }
            else -> {
                R.drawable.icon_img_add_normal
            }
        }
    }

    /**
     * Only non-empty values are copied. A code makes the slot special and sets field, desc becomes
     * name, and name becomes uploadUrl.
     */
    constructor(imageItem: OptionEntity) {
        if (!StringUtils.isEmpty(imageItem.code)) {
            field = imageItem.code
            isSpecial = true
        }
        if (!StringUtils.isEmpty(imageItem.desc)) {
            name = imageItem.desc
        }
        if (!StringUtils.isEmpty(imageItem.name)) {
            uploadUrl = imageItem.name
        }
    }

    constructor() {}

}
