/*
 * Response whose payload is a list of the batch plate request's item type.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddBatchPlateReq

class BatchPlateInboundResp : BaseResponse<List<AddBatchPlateReq.Item>>()
