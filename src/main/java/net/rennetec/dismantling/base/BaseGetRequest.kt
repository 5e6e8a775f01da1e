/*
 * Base for EasyHttp request objects whose API path is url plus urlAdditional. @HttpIgnore keeps
 * both fields out of the request parameters.
 */
package net.rennetec.dismantling.base

import com.hjq.http.annotation.HttpIgnore
import com.hjq.http.config.IRequestApi

abstract class BaseGetRequest(@field:HttpIgnore var url: String = ""): IRequestApi {

    @HttpIgnore
    var urlAdditional: String = ""

    /**
     * 获取当前的 Api 地址
     */
    override fun getApi(): String {
        return url + urlAdditional
    }
}
