package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

/**
 * 采购管理列表; status uses the codes of AddPurchaseReq.
 */
class PurchaseListResp : BasePageResponse<List<PurchaseListResp.Data>>() {

    class Data {
        var id: String? = null
        var name: String? = null //采购名称
        var purchaseNo: String? = null //采购编号
        var createTime: String? = null
        var createUserName: String? = null

        /**
         * 0 草稿, 1 生效, 2 作废, 5 审批拒绝, 6 审批中
         */
        var status: String? = null

        /**
         * A draft opens for editing instead of in detail.
         */
        val isDraft: Boolean
            get() = status == "0"

        /**
         * A null or unknown status gives "".
         */
        val statusString: String
            get() = when (status) {
                "0" -> "草稿"
                "1" -> "生效"
                "2" -> "作废"
                "5" -> "审批拒绝"
                "6" -> "审批中"
                else -> ""
            }
    }
}
