/*
 * Carries an id, a remark and OptionEntity images to whatever path the caller passes in;
 * @HttpIgnore keeps that url out of the sent fields.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.annotation.HttpIgnore
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.OptionEntity

/**
 * 处理手续上传提交
 */
class ProceduresReq(@HttpIgnore
                    private val url: String) : BaseRequest {
    var id:String?=null
    var remark:String?=null
    var images :List<OptionEntity>?=null

    override fun getApi()=url
}
