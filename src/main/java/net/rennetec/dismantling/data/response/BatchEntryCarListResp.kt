/*
 * Paged response listing the cars entered in a batch. Each Data row keeps the server's nullable
 * fields, with placeholder defaults for status, type and plate. Each row also derives three kinds
 * of value: ImageEntity objects from its image options, a label from the numeric createStatus
 * code, and which processing steps are done, by looking up step numbers in handled. Every derived
 * value is rebuilt on each read, so it follows later field changes.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.entity.OptionEntity

class BatchEntryCarListResp : BasePageResponse<List<BatchEntryCarListResp.Data>>() {
    class Data {
        var id: String? = null

        //车辆ID
        var carId: String? = null

        //车牌号
        var carCode: String? = null

        //车架号
        var vin: String? = null

        //进场时间
        var entryTime: String? = null

        //车辆录入码
        var randomCode: String? = null

        //车辆状态
        var status: String? = null

        /**
         * The default is a placeholder label that is not one of the codes "1" to "14", so
         * createStatusString sends it to the else branch.
         */
        var createStatus: String = "暂无状态" // 状态码，文案见 getCreateStatusString

        //已处理的环节编号
        var handled: ArrayList<String> = ArrayList()

        var images: ArrayList<OptionEntity> = ArrayList()

        var carType: String = "暂无车辆类型" //  车辆类型

        var carNumber: String = "暂无车牌" //  车牌号


        /**
         * Builds a new list on every read, with one ImageEntity per OptionEntity in the same
         * order. An empty images list gives an empty result, and edits to the returned list never
         * reach images.
         */
        val imgList: MutableList<ImageEntity> get() {
            val mutableList = mutableListOf<ImageEntity>()
            if (images.isNotEmpty()) {
                images.forEach {
                    mutableList.add(ImageEntity(it))
                }
            }
            return mutableList
        }

        /**
         * Exact string match on the code, so "10" maps to its own label and never to "1". Any code
         * outside "1" to "14", including the default placeholder, falls to the catch-all else
         * label.
         */
        val createStatusString: String get() {
            return when (createStatus) {
                "1" -> "待对档"
                "2" -> "出函中"
                "3" -> "对档中"
                "4" -> "核档通过"
                "5" -> "核档拒绝"
                "6" -> "待毁型"
                "7" -> "待监销"
                "8" -> "毁型图片已上传"
                "9" -> "待注销"
                "10" -> "待注销需签名"
                "11" -> "退车"
                "12" -> "已退"
                "13" -> "已完成"
                "14" -> "车辆异常";
                else -> "全部"
            }
        }

        /**
         * Each of these checks looks for one fixed step number in handled: weight "2", rubbing
         * "3", inspection "5", replenish "20", pretreatment "6", destruction "13", inbound "8",
         * dismantling "7". Only this first one is a function, and the rest are properties.
         */
        fun isWeight(): Boolean {
            return handled.contains("2")
        }

        val isRubbing: Boolean get() {
            return handled.contains("3")
        }

        val isInspection: Boolean get() {
            return handled.contains("5")
        }

        val isReplenish: Boolean get() {
            return handled.contains("20")
        }

        val isPretreatment: Boolean get() {
            return handled.contains("6")
        }

        val isDestruction: Boolean get() {
            return handled.contains("13")
        }

        val isInbound: Boolean get() {
            return handled.contains("8")
        }

        val isDismantling: Boolean get() {
            return handled.contains("7")
        }
    }
}
