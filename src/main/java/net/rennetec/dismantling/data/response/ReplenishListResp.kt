/*
 * Plain page of replenish rows, each with identifiers, entry time and car description; carNumber
 * and brand start as placeholder text.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

class ReplenishListResp: BasePageResponse<List<ReplenishListResp.Data>>() {
    class Data {
        var carId: String? = null
        var carCode: String? = null
        var vin: String? = null

        var handleId: String? = null
        var entryTime: String? = null
        var id: String? = null

        var carNumber: String = "暂无车牌"
        var brand: String = "暂无品牌"
        var model: String? = null
    }
}
