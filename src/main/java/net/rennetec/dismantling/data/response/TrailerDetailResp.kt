/*
 * A response whose detail payload reuses the AddTrailerReq request model, with nothing added.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddTrailerReq

class TrailerDetailResp : BaseResponse<AddTrailerReq>() {
}
