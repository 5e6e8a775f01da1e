/*
 * Models a role response whose payload is a list of Data groups, each holding nullable ChildData
 * entries with a router and an icon. The token and elePermission fields sit on the response
 * itself, next to that payload. The companion only groups named string constants.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

class RoleResp : BaseResponse<List<RoleResp.Data>>() {
    companion object {
        const val CHOOSE_DISMANTLING = "choose_dismantling"
        const val DISASSEMBLY_TASK = "disassembly_task"
        const val DESTRUCTION_PLATE = "destruction_plate"
        const val ADD_WEIGHT = "add_weight"
        const val ADD_REPLENISH = "add_replenish"
        const val ADD_INBOUND = "add_inbound"
        const val LOGISTIC_PROCEDURES = "logistic_procedures"
        const val LOGISTIC_PRODUCTION = "logistic_production"
        const val ADD_CAR_DELIVERY = "add_car_delivery"
        const val ADD_CAR_SELL = "add_car_sell"
        const val ADD_CAR_FEE = "add_car_fee"
        const val PROCEDURES_INFO = "procedures_info"
        const val ADD_INSPECTION = "add_inspection"
        const val ADD_DESTRUCTION = "add_destruction"
        const val ADD_PRETREATMENT = "add_pretreatment"
        const val ADD_CONTRACT = "add_contract"
        const val ADD_PROCEDURES = "add_procedures"
        const val GOOD_INFO_ORDER_DETAIL = "good_info_order_detail"
        const val ADD_RUBBING = "add_rubbing"
    }

    val token: String? = null
    /**
     * Starts as an empty list rather than null, so code reading it before or without a server
     * value gets a list with zero entries.
     */
    val elePermission: ArrayList<String> = ArrayList()

    class Data {
        val itemId: String? = null
        val name: String? = null
        val type: String? = null
        // May stay null when a group has no children, so callers must check before iterating.
        val children: List<ChildData>? = null
    }

    class ChildData {
        val itemId: String? = null
        val name: String? = null
        val router: String? = null
        val type: String? = null
        val icon: String? = null
    }

}
