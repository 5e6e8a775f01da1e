/*
 * Holds a hand id and option-style image records, and exposes them as ImageEntity objects through
 * imageList.
 */
package net.rennetec.dismantling.data.entity

class DestructInfo {
    var handId: String? = null
    var images: ArrayList<OptionEntity> = ArrayList()
    val imageList: List<ImageEntity> get() {
        val list = ArrayList<ImageEntity>()
        for (image in images) {
            ImageEntity().apply {
                // Each read builds a fresh list, mapping name to uploadUrl and code to field, so
                // changes to the returned list never reach images.
                uploadUrl = image.name
                this.field = image.code
                list.add(this)
            }
        }
        return list
    }

}
