/*
 * Assembles the cost application saved to the server: header fields for the bill, customer and
 * contract, plus one CostPay per car. Each CostPay is built from a FeeApplyListResp.CarInfo and
 * copies its id, plate number, remark and amount. Every account in that car's accountList becomes
 * a Receipt that holds only the account id and its amount.
 */
package net.rennetec.dismantling.data.request

import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.response.FeeApplyListResp

class AddFeeApplyReq : BaseRequest {

    // 费用单id(更新时必传)
    var billId: String? = null

    // 费用申请信息编号(客户编号+客户首字母类型+日期)
    var code: String? = null
    // 客户编号
    var custId: String? = null
    // 客户名称
    var custName: String? = null
    // 客户类型(明确用户信息传递自己的客户类型,不明确直接传递0)
    var type: String? = null
    // 合同id
    var contractId: String? = null
    // 总申请金额(计算逻辑为:每一个子项申请金额累加)
    var applyAmount: String? = null
    // 提交的子数据类型
    var costPayList: ArrayList<CostPay> = ArrayList()


    override fun getApi(): String {
        return "/business-dismantling/cost/save"
    }

    class CostPay(carInfo: FeeApplyListResp.CarInfo) {

        // 费用单子项id(更新时必传)
        var billId: String? = null

        // 车辆id
        var carId: String? = null

        // 车牌号码
        var carNumber = "暂无车牌"

        // 申请金额
        var applyAmount: String? = null

        // 备注内容
        var remarks: String? = null
        // 储存的账户列表信息
        var receiptList: ArrayList<Receipt> = ArrayList()

        /**
         * The default plate text is always replaced here by the value from carInfo.
         */
        init {
            // 车辆ID
            carId = carInfo.carId
            // 车牌号码
            carNumber = carInfo.carNumber
            // 备注
            remarks = carInfo.remark
            // 申请金额
            applyAmount = carInfo.amount
            // 处理账号列表
            val reList: ArrayList<Receipt> = ArrayList()
            // Receipts keep the order of the account list; an empty account list gives an empty
            // receiptList.
            for (item in carInfo.accountList) {
                reList.add(Receipt(item))
            }
            receiptList = reList
        }

    }


    class Receipt(accountInfo: AddBankAccountReq) {

        // 账户id
        var accId: String? = null

        // 申请金额
        var applyAmount: String? = null

        init {
            accId = accountInfo.id
            applyAmount = accountInfo.amount
        }

    }


}
