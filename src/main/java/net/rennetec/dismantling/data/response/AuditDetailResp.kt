/*
 * Describes an approval record whose content is a purchase contract, with its planned task nodes
 * and the history of nodes already acted on. historyList merges the history into the planned nodes
 * by position. TaskNode maps its status code to a label and a colour and gives the assignee name
 * as a non-null string.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.request.AddPurchaseReq

/**
 * 审批单的详情对象
 */
class AuditDetailResp : BaseResponse<AuditDetailResp.Data>() {

    class Data {
        /**
         * 审核人ID
         */
        var auditUserId: String? = null

        /**
         * 业务ID
         */
        var bizId: String? = null

        /**
         * 审批内容
         */
        var content: AddPurchaseReq? = null

        /**
         * 创建时间
         */
        var createTime: String? = null

        /**
         * 创建人Id
         */
        var createUserId: String? = null

        /**
         * 创建人名称
         */
        var createUserName: String? = null

        /**
         * 主键
         */
        var id: String? = null

        /**
         * 当前处理的状态
         */
        var status: String? = null

        /**
         * 审批节点的拒绝或同意
         */
        var historyTasks = arrayListOf<TaskNode>()

        /**
         * 审批节点列表
         */
        var taskNodes = arrayListOf<TaskNode>()

        /**
         * 获取历史的列表
         */
        val historyList: List<TaskNode> get() {
            // The n-th history task overwrites the times, name, remark and status of the n-th task
            // node. taskNodes needs at least as many entries as historyTasks, or the index lookup
            // throws. The nodes are changed in place, so each read mutates taskNodes and returns
            // that same list.
            historyTasks.forEach {
                // TaskNode defines no equals, so indexOf matches by identity and returns this
                // entry's own position.
                val node = taskNodes[historyTasks.indexOf(it)]
                node.endTime = it.endTime
                node.name = it.name
                node.remark = it.remark
                node.startTime = it.startTime
                node.status = it.status
                taskNodes[historyTasks.indexOf(it)] = node
            }
            return taskNodes
        }

    }

    class TaskNode {

        /**
         * 审核人
         */
        var assignment: OptionEntity? = null

        /**
         * 审核结束时间
         */
        var endTime: String? = null

        /**
         * 节点名称
         */
        var name: String? = null

        /**
         * 备注
         */
        var remark: String? = null

        /**
         * 开始时间
         */
        var startTime: String? = null

        /**
         * 当前的状态
         */
        var status: String? = null

        /**
         * 获取当前的状态
         */
        val statusString: String get() {
            // Example: status "0" gives "(处理中)"; null or any unlisted code gives an empty string.
            return when (status) {
                "1" -> "(审批通过)"
                "2" -> "(审批拒绝)"
                "0" -> "(处理中)"
                else -> ""
            }
        }

        /**
         * 获取当前状态的颜色
         */
        val statusColor: Int get() {
            // Null and unlisted codes fall back to the same colour as "0".
            return when (status) {
                "1" -> ColorUtils.getColor(R.color.color_text_e2)
                "2" -> ColorUtils.getColor(R.color.color_bg_03)
                "0" -> ColorUtils.getColor(R.color.colorPrimary)
                else -> ColorUtils.getColor(R.color.colorPrimary)
            }
        }

        /**
         * 获取审核人
         */
        val assignmentName: String get() {
            // Returns "" when the assignment or its name is null or empty. Past this check the
            // name is non-empty, so the elvis fallback below is not reached.
            if (StringUtils.isEmpty(assignment?.name)) {
                return ""
            }
            return this.assignment?.name ?: throw NullPointerException()

        }

    }
}
