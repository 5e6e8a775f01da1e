/*
 * Carries a single id field and names its endpoint through getApi.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.net.HttpUrl

/**
 * 取消退车
 */
class CancelReturnCarReq : BaseRequest {
    var id: String? = null

    override fun getApi(): String = HttpUrl.CANCEL_RETURN_CAR
}
