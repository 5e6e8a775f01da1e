/*
 * Adds a refund for the listed cars with optional image paths. Both lists start empty.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.ReturnCarListResp2

class AddReturnCarReq2 : BaseRequest {
    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String = "/business-dismantling/refund/add"

    /**
     * 返厂图片
     */
    var images: ArrayList<String> = ArrayList()
    var cars: ArrayList<ReturnCarListResp2.Data> = ArrayList()
    /**
     * Read-only and always 1, so every instance carries the same refund type.
     */
    val refundType: Int = 1
}
