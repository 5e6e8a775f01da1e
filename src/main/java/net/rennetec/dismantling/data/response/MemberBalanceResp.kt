/*
 * Member balance payload holding a member's id and name plus three AccountInfo blocks, each giving
 * available, total and blocked balances as strings.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BaseResponse

class MemberBalanceResp : BaseResponse<MemberBalanceResp.Data>() {

    class Data {
        var privateAccount: AccountInfo? = null // 私人账户
        var corporateAccount: AccountInfo? = null // 公司账户
        var dealerId: String? = null // 会员ID
        var dealerName: String? = null // 会员名称
        var accountBalance: AccountInfo? = null // 账户余额
    }

    /**
     * Amounts stay strings, so any arithmetic needs parsing first.
     */
    class AccountInfo {
        var availableBalance: String? = null // 可用余额
        var balancePrice: String? = null // 余额
        var blockedBalances: String? = null // 冻结余额
    }
}
