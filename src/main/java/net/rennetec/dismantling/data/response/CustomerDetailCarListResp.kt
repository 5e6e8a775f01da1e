/*
 * Paged response whose items reuse the AddCustomerCarReq model as car records.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.request.AddCustomerCarReq

class CustomerDetailCarListResp : BasePageResponse<List<AddCustomerCarReq>>() {
}
