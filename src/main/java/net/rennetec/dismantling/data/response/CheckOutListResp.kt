/*
 * Paged response whose rows reuse the CarInfoResp.Data vehicle model.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

class CheckOutListResp : BasePageResponse<List<CarInfoResp.Data>>()
