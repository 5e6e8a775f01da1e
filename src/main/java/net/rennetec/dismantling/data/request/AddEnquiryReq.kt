/*
 * Describes an enquiry submission: a type plus a list of EnquiryItem entries, each with customer,
 * price, car detail, remarks and images. Read-only properties on the nested classes turn empty
 * values into the placeholder text 暂无 for display. RemarkItem exposes its type as the adapter item
 * type, so a list can show text and voice remarks in different ways.
 */
package net.rennetec.dismantling.data.request

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.GoodMapEntity
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.utils.CommonUtils

class  AddEnquiryReq : BaseRequest {
    var type: String? = null
    var enquiryList: ArrayList<EnquiryItem> = ArrayList()

    override fun getApi(): String {
        return "/business-dismantling/enquiry/submit"
    }

    class EnquiryItem {
        var custId: String? = null
        var number: String? = null
        var intentionPrice: String? = null
        var detail: CarDetail? = null
        var custName: String? = null
        var remark: ArrayList<RemarkItem> = ArrayList()
        var images: ArrayList<OptionEntity> = ArrayList()

        val customerName: String get() {
            return if (StringUtils.isEmpty(custName)) {
                "暂无"
            } else custName!!
        }

        /**
         * A null or empty price shows the placeholder; any other value goes through
         * CommonUtils.fen2Yuan.
         */
        val intentionPriceString: String get() {
            return if (StringUtils.isEmpty(intentionPrice)) {
                "暂无"
            } else CommonUtils.fen2Yuan(intentionPrice)!!
        }

        /**
         * Marked transient at the JVM level, so serializers that honour that modifier leave this
         * field out; it starts at -1.
         */
        @Transient
        var index = -1
    }

    class CarDetail : AddCustomerCarReq() {
        // 预估重量
        var predictWeight: String? = null

        // 配件列表
        var parts: java.util.ArrayList<GoodMapEntity> = ArrayList()

        // 配件是否要求整车
        var hasPart = true

        /**
         * Example: predictWeight "1500" reads as "1500 KG".
         */
        val predictWeightString: String get() {
            return if (StringUtils.isEmpty(predictWeight)) "暂无" else "$predictWeight KG"
        }
    }

    class RemarkItem : MultiItemEntity {


        override val itemType: Int
            get() = type

        // 备注信息
        var content: String? = null

        // 备注类型 (1=文字 2=语音)
        var type = 1

        // 备注时间 (yyyy-MM-dd HH:mm)
        var time: String? = null

        val isVoice: Boolean
            get() = type == 2
    }


}
