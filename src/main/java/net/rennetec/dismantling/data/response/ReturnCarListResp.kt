/*
 * Holds one page of car-return rows, each giving the car, its entry time and an id.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

class ReturnCarListResp: BasePageResponse<List<ReturnCarListResp.Data>>(){
    class Data {
        var car: ReceiveCarDetailResp.Car? = null
        var entryTime: String? = null
        var id: String? = null
    }
}
