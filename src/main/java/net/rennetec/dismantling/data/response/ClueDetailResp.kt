/*
 * Single-item response reusing the ClueListResp.Data clue model.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

class ClueDetailResp : BaseResponse<ClueListResp.Data>() {
}
