/*
 * Paged response whose payload is a single advance-collection record, typed with the request
 * class.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.request.AddAdvanceCollectionReq

class AdvanceCollectionDetailResp : BasePageResponse<AddAdvanceCollectionReq>()
