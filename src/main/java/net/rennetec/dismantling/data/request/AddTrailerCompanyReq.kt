package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.net.HttpUrl

/**
 * 新增/修改拖车公司. This class is both the request and the response type, so the same fields are
 * sent and received. The caller fills it only through the setters below.
 */
class AddTrailerCompanyReq : BaseResponse<AddTrailerCompanyReq>(), BaseRequest {
    private var id: String? = null
    private var name: String? = null
    private var remarks: String? = null
    private var valid: Boolean = false //是否有效
    private var province: String? = null
    private var city: String? = null
    private var area: String? = null

    override fun getApi(): String = HttpUrl.ADD_TRAILER_COMPANY

    /**
     * Left unset for a new company; an id turns the save into an edit.
     */
    fun setId(id: String?) {
        this.id = id
    }

    fun setName(name: String) {
        this.name = name
    }

    fun setRemarks(remarks: String) {
        this.remarks = remarks
    }

    fun setValid(valid: Boolean) {
        this.valid = valid
    }

    /**
     * 按 "省-市-区" 格式拆分地址，不足三段时不做修改
     */
    fun setAddressInfo(detailAddress: String) {
        // Segments beyond the third are dropped, e.g. "A-B-C-D" sets A, B and C.
        val ls = detailAddress.split("-")
        if (ls.size >= 3) {
            province = ls[0]
            city = ls[1]
            area = ls[2]
        }
    }
}
