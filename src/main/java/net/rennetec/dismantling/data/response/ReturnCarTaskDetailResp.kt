/*
 * Holds the detail of one return task: its car detail, bookkeeping strings, and optional dispatch
 * bill and dispatch car sections declared as nested classes. Each class turns its own code fields
 * into display labels through getters evaluated on each read, returning an empty string for any
 * unmapped or null code.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

class ReturnCarTaskDetailResp : BaseResponse<ReturnCarTaskDetailResp.Data>() {
    class Data {
        /**
         * Reuses the CarDetail type nested in ReturnCarTaskListResp rather than a type of its own.
         */
        var carDetail: ReturnCarTaskListResp.CarDetail? = null

        var carId: String? = null
        var code: String? = null
        var confirmUser: String? = null
        var createTime: String? = null
        var createUserId: String? = null
        var createUserName: String? = null
        /**
         * Both dispatch sections are nullable, so callers must handle a task that has neither.
         */
        var dispatchBill: DispatchBill? = null
        var dispatchCar: DispatchCar? = null
        var finishTime: String? = null
        var id: String? = null
        var procedureId: String? = null
        var reason: String? = null
        var type: String? = null

        /**
         * The type of typeString is inferred as String; "1" and "2" are the only mapped codes.
         */
        val typeString get() = when (type) {
            "1" -> "拖车退车"
            "2" -> "自提退车"
            else -> ""
        }
    }

    class DispatchBill {
        var billPerson: String? = null
        var code: String? = null
        var dispatchTime: String? = null
        var expectArrivalTime: String? = null
        var expectFreight: String? = null
        var trailCarNumber: String? = null
        var trailDriver: String? = null
        var trailDriverMobile: String? = null
        var workType: String? = null

        val workTypeString: String get() {
            return when (workType) {
                "1" -> "拖回厂区"
                "2" -> "拖车还车"
                "3" -> "拖车移库"
                else -> ""
            }
        }
    }

    class DispatchCar {
        var logisticsCost: String? = null
        var meetPerson: String? = null
        var meetPersonMobile: String? = null
        var meetRemarks: String? = null
        var meetTime: String? = null
        var payMode: String? = null
        var payRemarks: String? = null
        var payStatus: String? = null
        /**
         * Unlike the other fields here, images defaults to an empty list instead of null.
         */
        var images: ArrayList<String> = arrayListOf()

        /**
         * "0" and "2" map to different labels, so the two codes must stay distinct when handled.
         */
        val payStatusString: String get() {
            return when (payStatus) {
                "0" -> "待支付"
                "1" -> "已支付"
                "2" -> "未支付"
                else -> ""
            }
        }

        /**
         * Four codes, "0" through "3", map to labels; anything else, including null, yields an
         * empty string.
         */
        val payModeString: String get() {
            return when (payMode) {
                "0" -> "微信"
                "1" -> "支付宝"
                "2" -> "现金"
                "3" -> "银行卡"
                else -> ""
            }
        }
    }
}
