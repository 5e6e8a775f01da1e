/*
 * Models a list of image blocks, each a Gson-mapped multi-item entity. Its item type comes from
 * the JSON "type" field, defaults to 1, and holds image, title and url entries.
 */
package net.rennetec.dismantling.data.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

import net.rennetec.dismantling.data.base.BaseResponse

class HomeImageResp : BaseResponse<MutableList<HomeImageResp.Data>>() {


    class Data : MultiItemEntity {

        var ds: MutableList<Ds>? = null

        @SerializedName("type")
        override var itemType: Int = 1

    }

    class Ds(
        var image: String,
        var title: String,
        var url: String
    )
}
