/*
 * Response whose data is one url string plus a list of strings that starts empty rather than null.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

class PlateOcrListResp : BaseResponse<PlateOcrListResp.Data>() {

    class Data{
        var url:String? = null
        val list = ArrayList<String>()
    }
}
