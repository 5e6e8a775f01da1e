package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity

/**
 * 会员来源 列表
 */

class MemberSourceListResp : BaseResponse<List<OptionEntity>>()
