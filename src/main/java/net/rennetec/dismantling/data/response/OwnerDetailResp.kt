/*
 * Owner detail payload extending the list entry with an update time and customer detail, both
 * settable only inside the class.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

class OwnerDetailResp : BaseResponse<OwnerDetailResp.Data>() {

    class Data : OwnerListResp.Data() {
        var updateTime: String? = null
            private set
        var customer: CustomerDetailResp.Data? = null
            private set
    }
}
