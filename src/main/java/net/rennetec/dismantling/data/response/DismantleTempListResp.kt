package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

/**
 * 拆解模板列表
 */
class DismantleTempListResp : BasePageResponse<List<DismantleTempListResp.Data>>() {

    class Data {
        var brand: String? = null
        var carSeries: String? = null
        var model: String? = null
        var count: String? = null //模板已选择的配件数
        var createUserName: String? = null
        var createTime: String? = null
        var warehouseName: String? = null //车辆所在场地

        /**
         * The parts the template picks, in the shape of a disassembly task's items.
         */
        var carloadParts: MutableList<DisassemblyTaskDetailResp.DetailListItem>? = null
    }
}
