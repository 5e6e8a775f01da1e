package net.rennetec.dismantling.data.request

import com.hjq.http.annotation.HttpIgnore
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.net.HttpUrl

/**
 * isEdit is not sent as a field; it only picks modify versus create.
 */
class CreateMemberReq(@HttpIgnore private val isEdit: Boolean) : BaseRequest {
    var id: String? = null
    var contact: String? = null //联系人
    var mobile: String? = null
    var province: String? = null
    var city: String? = null
    var remark: String? = null
    var source: String? = null //客户来源 code
    var nature: String? = null //会员性质 "1" 个人, "2" 公司
    var name: String? = null //公司名称
    var alias: String? = null //公司简称
    var images: Images? = null

    override fun getApi(): String {
        return if (isEdit) HttpUrl.REQUEST_UPDATE_MEMBER else HttpUrl.REQUEST_CREATE_MEMBER
    }

    class Images {
        var bizLicense: ImageItem? = null //营业执照
    }

    class ImageItem {
        var desc: String? = null
        var urls: List<String>? = null
    }
}
