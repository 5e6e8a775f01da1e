/*
 * Sends a disassembly bill id and its detail items to the assign-task endpoint. dataSource
 * defaults to 2 unless the caller changes it.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.model.BodyType
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp

/**
 * 解体单分配
 */
class AssignTaskReq : BaseRequest {

    var id: String? = null
    var detailList: ArrayList<DisassemblyTaskDetailResp.DetailListItem> = arrayListOf()
    var dataSource: Int = 2

    override fun getBodyType(): BodyType {
        return super.getBodyType()
    }

    override fun getApi(): String {
        return "/inventory/carload-disassembly/assign/task"
    }
}
