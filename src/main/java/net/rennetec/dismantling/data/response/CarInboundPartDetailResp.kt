/*
 * Wraps one part's inbound detail as the Data payload of a BaseResponse, with location, part codes
 * and car identity all kept as nullable strings.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 * 整车拆解配件入库详情
 */
class CarInboundPartDetailResp : BaseResponse<CarInboundPartDetailResp.Data>() {

    class Data {
        var warehouseName: String? = null //所在仓库(场地)
        var itemName: String? = null //配件名称
        var oeCode: String? = null //OE码
        var vinCode: String? = null
        var brand: String? = null
        var carSeries: String? = null
        var model: String? = null
        var modelYear: String? = null //年款
    }
}
