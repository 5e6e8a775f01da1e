/*
 * Holds an initial-inspection save request: status fields plus two lists of InspectionItem, one
 * for car details and one for car assemblies. Each item is a list entry whose adapter view type
 * comes from adapterType, and isCarAssembly tells assembly parts apart by their code.
 */
package net.rennetec.dismantling.data.request

import com.chad.library.adapter.base.entity.MultiItemEntity
import net.rennetec.dismantling.data.base.BaseRequest

class AddInspectionReq : BaseRequest {
    // 拆解单ID(更新时必传)
    var procedureId: String? = null

    // 车辆ID
    var carId: String? = null

    // 是否扣款 (1=否  2=是)
    var deductionAmount: String? = null

    // 车辆拆解类型(1=整车标记  2=散件标记)
    var dismantleMode: String? = null

    // 车辆状态(1=保存状态  2=提交状态)
    var state: String? = null

    // 备注
    var remarks: String? = null

    // 车辆明细数据
    var carDetails: List<InspectionItem> = ArrayList()

    // 车辆表对象数据
    var carAssembly: List<InspectionItem> = ArrayList()


    override fun getApi(): String {
        return "/business-dismantling/initial/inspection/save"
    }


    class InspectionItem(
        // 对应服务器字段
        var name: String?,
        // 对应服务器字段
        var code: String?,
        itemType: Int = 0
    ) : MultiItemEntity {

        /**
         * Starts from the constructor's itemType, which defaults to 0, and stays writable so the
         * view type can change after construction.
         */
        var adapterType: Int = itemType

        // 是否可更改  1=不可更改  2=可更改
        var type = "1"

        // 备注信息
        var remark: String? = null

        // 配件数量
        var count: String = "0"

        // 扣款金额(type==2时有此字段)
        var deductionAmount: String = "0"

        override val itemType: Int
            get() = adapterType

        /**
         * True only for the five listed codes: code "engine" gives true, while "door" or null
         * gives false.
         */
        val isCarAssembly: Boolean get() {
            val assemble = arrayListOf("axle", "frame", "engine", "steeringGear", "transmissionCase")
            return assemble.contains(code)
        }
    }
}
