package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

//销毁车辆列表
class DestructionListResp : BasePageResponse<List<CarInfoResp.Data>>() {

}
