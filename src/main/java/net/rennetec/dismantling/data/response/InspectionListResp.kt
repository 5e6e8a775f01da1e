/*
 * Paged response whose list items reuse the car info Data type.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

class InspectionListResp : BasePageResponse<List<CarInfoResp.Data>>()
