/*
 * Request body for a batch vehicle in or out record, with one Item per plate; the constructor flag
 * decides the direction.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

/**
 * The flag is marked transient so serializers that skip transient fields send only status.
 */
class AddBatchPlateReq(@Transient val isInbound: Boolean) : BaseRequest {
    var batchLocation: String? = null
    var handlerName: String? = null
    var handlerTime: String? = null
    var image: String? = null
    /**
     * Inbound gives "1" and outbound gives "2".
     */
    var status: String = if (isInbound) "1" else "2"
    var list: ArrayList<Item> = ArrayList()

    override fun getApi(): String =
         "/business-dismantling/car/in-out"

    class Item {
        var plate: String? = null
        var location: String? = null
        var image: String? = null
        var num: Int = 0
        var status : Boolean = false
    }
}
