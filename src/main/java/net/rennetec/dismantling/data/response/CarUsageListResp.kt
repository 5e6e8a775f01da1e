/*
 * Wraps a list of OptionEntity entries in BaseResponse, not BasePageResponse.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.OptionEntity

class CarUsageListResp : BaseResponse<List<OptionEntity>>()
