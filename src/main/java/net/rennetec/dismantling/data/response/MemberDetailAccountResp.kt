/*
 * Paged response whose list items reuse the AddBankAccountReq request type as account records.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.request.AddBankAccountReq

class MemberDetailAccountResp : BasePageResponse<MutableList<AddBankAccountReq>>() {
}
