package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.request.AddBankAccountReq

/**
 * 账户列表的响应结果
 */
class AccountListResp : BasePageResponse<List<AddBankAccountReq>>()
