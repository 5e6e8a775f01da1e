/*
 * Paged response whose items are CarInfoResp.Data car records.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

class ChooseDismantlingListResp : BasePageResponse<List<CarInfoResp.Data>>() {
}
