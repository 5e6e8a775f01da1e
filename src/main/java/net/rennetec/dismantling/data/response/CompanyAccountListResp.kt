/*
 * Models a paged list of payment account records. Each record holds payer and payee bank details,
 * an account type and a payment mode as raw codes. Getters turn those codes into display text and
 * colours on each read, and unknown codes give an empty label. An isSelected flag sits beside the
 * data and is marked transient.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BasePageResponse

class CompanyAccountListResp : BasePageResponse<List<CompanyAccountListResp.Data>>() {

    class Data {
        //账户类型 1=私户 2=公户
        var accountType: String? = null
        var amount: String? = null
        //开户支行
        var bankBranch: String? = null
        //开户行
        var bankName: String? = null
        //收款账号
        var collectionAccount: String? = null
        //收款账号的Id
        var collectionAccountId: String? = null
        //收款账号的名称
        var collectionAccountName: String? = null
        //用于区分是否公司主体
        var companySubject: String? = null
        /**
         * Defaults to "1" until assigned.
         */
        var dataSource: String = "1"
        var id: String? = null
        @Transient
        var isSelected: Boolean = false
        //付款账号
        var payAccount: String? = null
        //付款人
        var payAccountName: String? = null
        //付款银行
        var payBank: String? = null
        //付款方式 1=银行转账 2=扣减余额 3=微信 4=支付宝 5=pos机
        var payMode: String? = null
        //付款网点
        var payNetwork: String? = null
        var remark: String? = null
        /**
         * Uses the codes from the accountType comment; anything else, including null, gives an
         * empty string.
         */
        val accountTypeString: String get() {
            return when (accountType) {
                "1" -> "私户"
                "2" -> "公户"
                else -> ""
            }
        }

        /**
         * Unknown or null types get the same blue as private accounts ("1"); only "2" uses
         * colorPrimary.
         */
        val accountTypeColor: Int get() {
            return when (accountType) {
                "1" -> ColorUtils.getColor(R.color.text_color_blue)
                "2" -> ColorUtils.getColor(R.color.colorPrimary)
                else -> ColorUtils.getColor(R.color.text_color_blue)
            }
        }

        /**
         * Codes "1" to "5" match the payMode comment; any other value, including null, gives an
         * empty string.
         */
        val payModeString: String get() {
            return when (payMode) {
                "1" -> "银行转账"
                "2" -> "扣减余额"
                "3" -> "微信"
                "4" -> "支付宝"
                "5" -> "POS机"
                else -> ""
            }
        }
    }
}
