/*
 * Finishes a back-to-factory record, identified by id. It sends images, the handler's explanation
 * and a list of handling results to the finish endpoint. Both lists start empty rather than null.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.OptionEntity

class AddReturnCarReq : BaseRequest {
    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String = "/business-dismantling/back/manager/finish"

    /**
     * 返厂图片
     */
    var images: ArrayList<OptionEntity> = ArrayList()
    /**
     * 经办人说明
     */
    var reason: String ?= null

    var id: String?= null
    /**
     * 处理结果
     */
    var handleResult: ArrayList<String> = ArrayList()
}
