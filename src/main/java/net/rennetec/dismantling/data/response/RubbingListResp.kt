/*
 * A paged response whose payload is a list of CarInfoResp.Data records, with no members of its
 * own.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

class RubbingListResp : BasePageResponse<List<CarInfoResp.Data>>() {
}
