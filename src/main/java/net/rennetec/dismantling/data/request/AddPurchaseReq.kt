/*
 * Describes a purchase contract and sends it to the contract-create endpoint, with the body type
 * left at the inherited default. It also holds display data for the same contract. historyList
 * copies fields from historyTasks onto taskNodes by position. statusString and isDeny read the
 * same status codes, and CostApply labels each cost line by its type code.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.AuditDetailResp
import net.rennetec.dismantling.data.response.CarListResp

class AddPurchaseReq : BaseRequest {

    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String = "/business-dismantling/contract/create"

    var id: String?= null
    var contractCars: List<CarListResp.Data>?= null
    var custId: String?= null
    var purchaseNo: String?= null
    var signTime: String?= null
    /**
     * Starts as an empty list, so callers can add cost lines without a null check.
     */
    var costApplys: ArrayList<CostApply> = ArrayList()
    var status: String?= null
    var advanceAmount: String?= null

    var charge: String?= null
    var custName: String?= null
    var custContact: String?= null
    var advance: Boolean = false
    var images: List<String>?= null
    var invoice: Boolean = false
    var invoiceInfo: InvoiceInfo?= null
    var name: String?= null
    var description: String?= null
    var amount: String?= null
    var code: String?= null
    var taskNodes: ArrayList<AuditDetailResp.TaskNode> = ArrayList()
    var historyTasks: ArrayList<AuditDetailResp.TaskNode> = ArrayList()

    /**
     * Changes taskNodes in place and returns that list, so each read writes the history data
     * again. Each history entry's end time, name, remark, start time and status go onto the node
     * at its own index. taskNodes must hold at least as many entries as historyTasks, or the index
     * lookup throws. For example, with three nodes and two history entries, nodes 0 and 1 are
     * updated and node 2 is unchanged.
     */
    val historyList: List<AuditDetailResp.TaskNode> get() {
        historyTasks.forEach {
            val taskNode = taskNodes[historyTasks.indexOf(it)]
            taskNode.endTime = it.endTime
            taskNode.name = it.name
            taskNode.remark = it.remark
            taskNode.startTime = it.startTime
            taskNode.status = it.status
            taskNodes[historyTasks.indexOf(it)] = taskNode
        }
        return taskNodes
    }


    /**
     * True only for code "5", the same code that statusString shows as a rejected approval.
     */
    val isDeny: Boolean get() {
        return status == "5"
    }

    class InvoiceInfo {
        var amount: String ?= null
        var header: String ?= null
        var taxNum: String ?= null
    }

    class CostApply {
        var applyAmount: String ?= null
        var createTime: String ?= null
        var createUserName: String ?= null
        var payTime: String ?= null
        var type: String ?= null


        /**
         * Type codes 14 to 17 get a label ending in " : ", ready for an amount to follow; any
         * other code, or null, gives an empty string.
         */
        val typeString: String get() {
            return when(type) {
                "14" -> "运费 : "
                "15" -> "预付款 : "
                "16" -> "车款 : "
                "17" -> "拖车费 : "
                else -> ""
            }
        }
    }


    /**
     * Only codes 0, 1, 2 and 5 have labels; null or any other code shows as an empty string.
     */
    val statusString: String get() {
        return when(status) {
            "0" -> "草稿"
            "1" -> "生效"
            "2" -> "作废"
            "5" -> "审批拒绝"
            else -> ""
        }
    }


}
