/*
 * Models one page of fees that can still be applied for, each listing its cars with a checked
 * flag. For type "16" the displayed amount is the sum of the checked cars' net worth converted
 * from fen to yuan. Any other type shows the fee's own amount, converted the same way. Both values
 * are getters, so toggling isChecked changes the total on the next read.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils

/**
 * 可申请列表
 */
class FeeApplyListResp : BasePageResponse<List<FeeApplyListResp.Data>>() {

    class Data {
        var code: String? = null
        var name: String? = null
        var custId: String? = null
        var custName: String? = null
        var type: String? = null
        var amount: String? = null
        var contractId: String? = null

        var carInfoList: ArrayList<CarInfo> = arrayListOf()


        /**
         * 费用类型 14 运费；15 预付款；16 车款；17 拖车费
         */
        val typeString: String
            get() = when (type) {
                "14" -> "运费"
                "15" -> "预付款"
                "16" -> "车款"
                "17" -> "拖车费"
                else -> ""
            }

        /**
         * This flag decides whether amountString reads the checked cars or the fee's own amount.
         */
        val isCarValue: Boolean
            get() = type == "16"


        /**
         * 选中车辆的净值合计（分转元）
         */
        val totalNetWorth: String
            get() {
                // The total starts empty and is replaced only by strAdd results. With no checked
                // car it stays empty, and amountString shows just the unit.
                var total = ""
                // Cars are summed in list order. For example, with the first and third cars
                // checked, strAdd runs twice, once per checked car, passing 2 each time.
                carInfoList.forEach {
                    if (it.isChecked) {
                        total = CalculateUtils.strAdd(
                            total,
                            CommonUtils.fen2Yuan(it.netWorth), 2
                        )
                    }
                }
                return total
            }

        /**
         * 获取显示金额  分转元  或者总的车辆价格
         */
        val amountString: String
            get() {
                return if (isCarValue) {
                    totalNetWorth + " 元"
                } else {
                    CommonUtils.fen2Yuan(amount) + " 元"
                }
            }

    }

    class CarInfo {
        var carId: String? = null
        var vin: String? = null
        var carNumber:String="暂无车牌"
        var name: String? = null
        var custId: String? = null
        var amount: String? = null
        var status: String? = null
        var handleStatus: String? = null
        var netWorth: String? = null
        /**
         * totalNetWorth reads this flag to decide which cars count toward the total.
         */
        var isChecked: Boolean = false
        var remark: String? = null
        var accountList: ArrayList<AddBankAccountReq> = arrayListOf()


        /**
         * 车辆状态 0 已创建 1 已入场 2 已报废 3 已退车
         */
        val statusString: String
            get() {
                return when (status) {
                    "0" -> "已创建"
                    "1" -> "已入场"
                    "2" -> "已报废"
                    "3" -> "已退车"
                    else -> ""
                }
            }

    }
}
