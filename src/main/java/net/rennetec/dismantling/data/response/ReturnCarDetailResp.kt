/*
 * Wraps the detail of one car return as a single Data object, carrying the car, bookkeeping
 * strings and image options that imgList converts for display.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity

class ReturnCarDetailResp : BaseResponse<ReturnCarDetailResp.Data>() {
    class Data {
        var car: ReceiveCarDetailResp.Car? = null
        var carId: String? = null
        var code: String? = null
        var confirmUser: String? = null
        var createTime: String? = null
        var createUserId: String? = null
        var createUserName: String? = null
        var entryTime: String? = null
        var finishTime: String? = null
        var id: String? = null
        var procedureId: String? = null
        var reason: String? = null
        var type: String? = null
        var warehouse: String? = null
        var handleResult = arrayListOf<String>()
        var images = arrayListOf<OptionEntity>()

        /**
         * Builds a new list on every read, wrapping each OptionEntity in images as an ImageEntity
         * in the same order; an empty images list yields an empty list, and edits to the result
         * never reach images.
         */
        val imgList: List<ImageEntity> get() = arrayListOf<ImageEntity>().apply {
            images.forEach {
                add(ImageEntity(it))
            }
        }
    }
}
