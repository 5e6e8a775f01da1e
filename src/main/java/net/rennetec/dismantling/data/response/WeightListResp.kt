package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

/**
 *
 * @description    称重列表响应体
 */
class WeightListResp : BasePageResponse<List<CarInfoResp.Data>>()
