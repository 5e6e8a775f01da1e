/*
 * Queries the virtual list path with a fixed key and simple set true.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.utils.PreferenceUtil

class MacroReq :BaseRequest {
    var key ="zantan_plant_car_source"
    var params = Param()
    var simple =true

    /**
     * tenantId is read from saved user info when Param is created, and is null if that info or its
     * data is missing.
     */
    class Param {
        var isDisable ="1"
        var tenantId = PreferenceUtil.get().userInfo?.data?.tenantId
    }

    override fun getApi() ="/tools/virtual/list"
}
