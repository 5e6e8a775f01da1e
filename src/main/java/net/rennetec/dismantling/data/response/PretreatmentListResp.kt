/*
 * Paged response whose page data is a list of shared car info entries.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

class PretreatmentListResp : BasePageResponse<List<CarInfoResp.Data>>() {}
