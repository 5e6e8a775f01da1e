/*
 * Models one page of trailer dispatch records, where each Data entry carries the server's fields
 * as nullable strings. Three computed getters turn the coded fields status, workType and
 * dispatchType into Chinese display labels. Each getter reads its field on every access and stores
 * nothing, so a change to a code field shows up in the next read of its label.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

/**
 *
 * @description   拖车调度列表响应体
 */
class TrailerDispatchListResp : BasePageResponse<List<TrailerDispatchListResp.Data>>() {
    class Data {
        var billPerson: String? = null
        var code: String? = null

        /**
         * 0. 草稿
         * 1. 拖车中
         * 2. 已到场
         * 3. 已取消
         */
        var status: String? = null
        var createTime: String? = null
        var createUserId: String? = null
        var createUserName: String? = null
        var dispatchTime: String? = null

        /**
         * 1. 调度作业
         * 2. 自送入场
         * 3. 自提退车
         */
        var dispatchType: String? = null

        var expectArrivalTime: String? = null
        /**
         * expectFreight and freight are strings, so any arithmetic on them needs parsing first,
         * and a null or non-numeric value must be handled.
         */
        var expectFreight: String? = null
        var freight: String? = null
        var id: String? = null
        var meetPerson: String? = null
        var meetTime: String? = null
        var remarks: String? = null

        /**
         * 拖车车牌
         */
        var trailCarNumber: String? = null
        var trailCarId: String? = null

        /**
         * 拖车司机
         */
        var trailDriver: String? = null
        var trailDriverMobile: String? = null

        /**
         * 1.拖回厂区
         * 2.拖车还车
         * 3.拖车移库
         */
        var workType: String? = null

        /**
         * True only when status is exactly "0". A null status gives false rather than throwing,
         * because Kotlin's equals on a nullable receiver handles null.
         */
        val isDraft: Boolean
            get() = status.equals("0")

        /**
         * Maps the codes "0" to "3" to their labels. A null status, or any other code such as "4",
         * falls to the else branch and yields an empty string.
         */
        val statusString: String
            get() = when (status) {
                "0" -> {
                    "草稿"
                }

                "1" -> {
                    "拖车中"
                }

                "2" -> {
                    "已到场"
                }

                "3" -> {
                    "已取消"
                }

                else -> {
                    ""
                }
            }

        /**
         * Uses the same pattern for workType: "1" gives "拖回厂区", while null or an unknown code
         * gives an empty string.
         */
        val workTypeString: String
            get() = when (workType) {
                "1" -> {
                    "拖回厂区"
                }

                "2" -> {
                    "拖车还车"
                }

                "3" -> {
                    "拖车移库"
                }

                else -> {
                    ""
                }
            }

        /**
         * Maps dispatchType "1" to "3" to labels the same way. Any other value, including null,
         * produces an empty string.
         */
        val dispatchTypeString: String
            get() = when (dispatchType) {
                "1" -> {
                    "调度作业"
                }

                "2" -> {
                    "自送入场"
                }

                "3" -> {
                    "自提退车"
                }

                else -> {
                    ""
                }
            }
    }
}
