package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp

/**
 * 车辆分配拆车
 */
class DistributionCarDisassemblyReq : BaseRequest {
    var disassemblyId: String? = null//	是	string	拆车人ID
    var disassemblyName: String? = null//	是	string	拆车人名称

    /**
     * Tires (isMould "1") go through stockIdList and detailList. Other parts use this single
     * stockId.
     */
    var stockId: String? = null//轮胎不传
    var stockIdList: ArrayList<String> = arrayListOf()//库存ID 轮胎必传
    var isMould: String? = null//是否是轮胎 1是 2.不是
    var detailList: ArrayList<DisassemblyTaskDetailResp.DetailListItem> = arrayListOf()//拆卸信息 轮胎必传
    /**
     * Defaults to 2 (stock-in vehicles). Set it to match the actual entry point, or the task is
     * filed under the wrong source.
     */
    var dataSource  = 2 //	来源 1：回归任务；2 入库车辆；3：收车入口;4决策指派
    override fun getApi(): String = "/inventory/carload-disassembly/assign/batchTask"

}
