/*
 * Pairs a handling id with option entries and maps those entries to image entities.
 */
package net.rennetec.dismantling.data.entity

import com.blankj.utilcode.util.StringUtils
import net.rennetec.dismantling.utils.UploadImageInfoUtil

/**
 * 预处理信息
 *
 */
class PreHandleInfo {
    var handId: String? = null
    var images = ArrayList<OptionEntity>()

    /**
     * Rebuilt on each read. An entry's name becomes the upload URL only when it is non-empty, and
     * its code sets both the field and the label.
     */
    val imageList: List<ImageEntity>
        get() {
            val list = ArrayList<ImageEntity>()
            images.forEach {
                val item = ImageEntity()
                if (!StringUtils.isEmpty(it.name)) {
                    item.uploadUrl = it.name!!
                }
                item.isSpecial = true
                item.field = it.code
                item.name = UploadImageInfoUtil.getTypeDesc(it.code)
                list.add(item)
            }
            return list
        }

}
