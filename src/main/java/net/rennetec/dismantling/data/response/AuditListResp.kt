package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BasePageResponse

/**
 * 采购审批任务列表; content is the purchase contract under audit.
 */
class AuditListResp : BasePageResponse<List<AuditListResp.Data>>() {

    class Data {
        var id: String = ""

        /**
         * 0 待审批, 1 审批通过, 2 审批拒绝 (the list filter's codes)
         */
        var status: String? = null
        var content: Content? = null

        /**
         * A null or unknown status gives "".
         */
        val statusString: String
            get() = when (status) {
                "0" -> "待审批"
                "1" -> "审批通过"
                "2" -> "审批拒绝"
                else -> ""
            }

        /**
         * Pending is primary, approved green and rejected red; keep in step with statusString.
         */
        val statusColor: Int
            get() = when (status) {
                "1" -> ColorUtils.getColor(R.color.color_bg_03)
                "2" -> ColorUtils.getColor(R.color.red)
                else -> ColorUtils.getColor(R.color.colorPrimary)
            }
    }

    /**
     * The purchase contract under audit, as far as the list shows it.
     */
    class Content {
        var name: String? = null //采购名称
        var code: String? = null //采购编号
        var createUserName: String? = null
        var createTime: String? = null
    }
}
