/*
 * Response whose data reuses the AddPurchaseReq request model as its payload.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddPurchaseReq

class PurchaseDetailResp : BaseResponse<AddPurchaseReq>() {}
