package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

/**
 * 银行卡号识别: the bank a card number belongs to.
 */
class CheckBankResp : BaseResponse<CheckBankResp.Data>() {

    class Data {
        var bank: Bank? = null
    }

    class Bank {
        var name: String? = null //开户银行名称
    }
}
