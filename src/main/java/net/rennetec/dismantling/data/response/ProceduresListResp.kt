/*
 * Paged response carrying a list of CarInfoResp.Data entries, shaped like the pretreatment list.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

class ProceduresListResp : BasePageResponse<List<CarInfoResp.Data>>() {}
