/*
 * Carries a task id, a remark and a waste content list to an endpoint path the caller chooses.
 */
package net.rennetec.dismantling.data.request

import com.hjq.http.annotation.HttpIgnore
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp

class DisassemblyPutStockReq(@HttpIgnore
                             private val url: String): BaseRequest{

var id :String?=null//任务ID
var remark : String? = null//入库备注
var content :ArrayList<DisassemblyTaskDetailResp.WasteContent> = arrayListOf()

    override fun getApi(): String= url
}
