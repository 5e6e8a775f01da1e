/*
 * Models one page of fee-application records, each Data entry holding raw status codes and account
 * fields as strings and deriving display text from them. statusString and auditStatusString both
 * read checkStatus, but only statusString goes on to payStatus, and isPayReject picks out two of
 * those payment codes. footerList turns the comma-separated handoverImage into ImageEntity
 * objects.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils

import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.entity.ImageEntity

class CarFeeApplyListResp : BasePageResponse<List<CarFeeApplyListResp.Data>>() {
    class Data {
        var type = "20"
        var id: String? = null
        var costId: String? = null
        var customerId: String? = null
        var num: String? = null
        var amount: String? = null
        var remark: String? = null
        var payStatus: String? = null//支付状态:2-支付成功;3-支付失败
        var checkStatus: String? = null//审核状态 0-待审核；1-审核通过；2-审核失败
        var checkTime: String? = null
        var financeId: String? = null
        var createrId: String? = null
        var creater: String? = null
        var salesMode: String? = null//销售模式
        var unitPrice: String? = null
        var truckFee: String? = null
        var residualValueAmount: String? = null
        var residualDeductAmount: String? = null
        var paymentAmount: String? = null
        var customerName: String? = null
        var customerContact: String? = null
        var handoverOrderNo: String? = null
        var handoverImage: String? = null
        var createTime: String? = null
        var updateTime: String? = null
        var accountType: String? = null
        var accountName: String? = null
        var bankAccount: String? = null
        var bankName: String? = null
        var bankBranch: String? = null
        var idCard: String? = null

        /**
         * True only for payStatus "5" or "7", the two codes statusString labels as finance
         * rejection and refusal; any other value, null included, gives false.
         */
        val isPayReject get() = payStatus == "5" || payStatus == "7"

        //0未审核 1审核通过 2审核失败
        val statusString: String
            get() {
                // payStatus is read only once checkStatus is "1"; a null or unlisted checkStatus
                // falls to the else branch and reads as applied, while an unlisted payStatus under
                // "1" gives an empty string.
                return when (checkStatus) {
                    "0" -> "审核中"
                    "2" -> "审核驳回"
                    "1" -> {
                        when (payStatus) {
                            "1" -> "已申请"
                            "2" -> "支付成功"
                            "3" -> "支付失败"
                            "4" -> "部分支付"
                            "5" -> "财务驳回"
                            "6" -> "已取消"
                            "7" -> "财务拒绝"
                            else -> ""
                        }
                    }
                    else -> "已申请"
                }
            }
        val auditStatusString: String
            get() {
                // Uses the same checkStatus codes as statusString but gives audit results only, so
                // "1" reads as approved whatever payStatus holds.
                return when (checkStatus) {
                    "0" -> "待审核"
                    "1" -> "审核通过"
                    "2" -> "审核失败"
                    else -> "已申请"
                }
            }

        val accountTypeString: String
            get() {
                return when (accountType) {
                    "1" -> "个人"
                    "2" -> "公司"
                    else -> ""
                }
            }

        /**
         * Builds a fresh list on every read, so edits to the returned list never reach
         * handoverImage; null or empty input yields an empty list.
         */
        val footerList: MutableList<ImageEntity> get() {
            val imageList = mutableListOf<ImageEntity>()
            if (!StringUtils.isEmpty(handoverImage)) {
                if (handoverImage!!.contains(",")) {
                    // Each comma-separated piece becomes one entity, so "a,b" gives two; pieces
                    // are not trimmed, and a trailing comma adds an entity with an empty
                    // uploadUrl.
                    val imageArray = handoverImage!!.split(",")
                    imageArray.forEach {
                        val entity = ImageEntity()
                        entity.uploadUrl = it
                        imageList.add(entity)
                    }
                } else {
                    val entity = ImageEntity()
                    entity.uploadUrl = handoverImage
                    imageList.add(entity)
                }
            }

            return imageList
        }
    }
}
