/*
 * Typed response whose payload is a list of AddTrailerReq objects.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseResponse

class SearchTrailerCarInfoResp : BaseResponse<List<AddTrailerReq>>()
