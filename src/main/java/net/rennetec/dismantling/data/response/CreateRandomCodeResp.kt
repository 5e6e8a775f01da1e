/*
 * Response whose payload is a mutable list of plain strings.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

class CreateRandomCodeResp : BaseResponse<MutableList<String>>() {
}
