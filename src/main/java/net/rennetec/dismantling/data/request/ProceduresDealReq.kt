package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest

/**
 * 处理手续上传提交
 */
class ProceduresDealReq : BaseRequest {
    /**
     * The same code names a different document on each procedure tab, so type only has meaning
     * together with procedureId.
     */
    var type:String?=null //1:男卖方 2:女卖方   车辆更名：1：更名证明 2：更名申请 3：更名证书 年审：1:过户登记证 2：过户证明 保险：1：交强险内部管理确认函 2：商业险内部管理确认函
    var procedureId:String?=null

    override fun getApi()="/business-dismantling/procedures/finish/tab"
}
