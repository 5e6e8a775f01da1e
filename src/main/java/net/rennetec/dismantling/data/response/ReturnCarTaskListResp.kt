package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

/**
 * 退车任务列表
 */
class ReturnCarTaskListResp : BasePageResponse<List<ReturnCarTaskListResp.Data>>() {

    class Data {
        /**
         * Non-null because the list passes it straight on to the detail screens; defaults to "".
         */
        var id: String = ""

        /**
         * 0. 待退车
         * 1. 拖车退车
         * 2. 自提退车
         * 3. 待确认退车 (trailer dispatched, waiting for the return to be confirmed)
         */
        var type: String = ""
        var carId: String? = null
        var carDetail: CarDetail? = null
        var createUserName: String? = null
        var createTime: String? = null

        /**
         * A null or unknown type gives an empty string.
         */
        val typeString: String
            get() = when (type) {
                "0" -> "待退车"
                "1" -> "拖车退车"
                "2" -> "自提退车"
                "3" -> "待确认退车"
                else -> ""
            }
    }

    /**
     * The car and its owner, shared with ReturnCarTaskDetailResp. Either part may be missing.
     */
    class CarDetail {
        var car: Car? = null
        var owner: Owner? = null
    }

    class Car {
        var carNumber: String? = null
        var vin: String? = null
        var address: String? = null
        var carExtend: CarExtend? = null
    }

    /**
     * The owner as written on the car's papers, which may differ from [Owner].
     */
    class CarExtend {
        var owner: String? = null
        var ownerContact: String? = null
    }

    class Owner {
        var name: String? = null
        var contact: String? = null
    }
}
