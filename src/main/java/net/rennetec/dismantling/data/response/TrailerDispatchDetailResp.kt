/*
 * Models a trailer dispatch detail, with fields kept as strings and customer entries reused from
 * AddTrailerDispatchReq. Three computed properties turn the dispatchType, status and workType
 * codes into a flag and display labels.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddTrailerDispatchReq

class TrailerDispatchDetailResp : BaseResponse<TrailerDispatchDetailResp.Data>() {
    class Data {
        /**拖车派遣单号*/
        var code: String? = null

        /**
         * The code "3" makes isSelfReturn true, and any other value, including null, makes it
         * false.
         */
        var dispatchType: String? = null
        var dispatchTime: String? = null

        /**工单类型*/
        var workType: String? = null

        /**拖车金额*/
        var freight: String? = null
        /**车牌号*/
        var trailCarNumber: String? = null
        /**司机*/
        var trailDriver: String? = null
        var trailDriverMobile: String? = null
        /**
         * Starts as an empty list instead of null.
         */
        var customerList: List<AddTrailerDispatchReq.CustomerListItem> = ArrayList()

        /**
         * 1 拖车中
         * 2 已到场
         * 3 已取消
         */
        var status: String? = null
        var remarks: String? = null

        /**单据的开单人*/
        var billPerson: String? = null

        var trailCarId: String? = null
        var id: String? = null
        var expectTime: String? = null
        //预计运费
        var expectFreight: String? = null
        //预计到场时间
        var expectArrivalTime: String? = null
        //是否自己还车
        val isSelfReturn: Boolean
            get() = dispatchType == "3"

        /**
         * Maps "1", "2" and "3" to their labels, so "2" gives "已到场". A null status skips run, and
         * orEmpty turns that into "", while unknown codes hit the else branch and also give "".
         */
        val statusString: String
            get() = status?.run {
                when (status) {
                    "1" -> "拖车中"
                    "2" -> "已到场"
                    "3" -> "已取消"
                    else -> ""
                }
            }.orEmpty()
        /**
         * Works the same way for workType: "3" gives "拖车移库", and null or unmatched codes give "".
         */
        val workTypeString: String
            get() = workType?.run {
                when (workType) {
                    "1" -> "拖回厂区"
                    "2" -> "拖车还车"
                    "3" -> "拖车移库"
                    else -> ""
                }
            }.orEmpty()
    }
}
