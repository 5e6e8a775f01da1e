/*
 * Models one page of cars in a fee application list, with each row held in a Data object. Data
 * keeps raw server codes and derives display values from them. The procedureStatus code maps to a
 * status label, and the handled list of step codes answers the isX step flags. unitPrice, stored
 * in fen, is shown in yuan with a unit suffix chosen by priceType. All of these values are
 * computed on each access, so changing a field is reflected right away.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.StringUtils

import java.util.ArrayList

import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.request.AddWeightReq
import net.rennetec.dismantling.utils.CommonUtils

class CarFeeApplyCarListResp : BasePageResponse<List<CarFeeApplyCarListResp.Data>>() {

    class Data(
        var carId: String? = null,
        var carNumber: String = "暂无车牌",
        var charger: MacroListResp.Data? = null,
        var contractInfo: ProceduresDetailResp.ContractInfo? = null,//合同明细
        var handled: ArrayList<String> = ArrayList(),//已办理的流程
        var meetPerson: String = "",
        var meetTime: String = "",
        var trailCarId: String? = null,//拖车id 拖车ID非空表示为联运车
        var vin: String? = null,

        var totalWeight: String = "",
        var procedureId: String? = null,//流程ID
        var procedureStatus: String? = null,//流程状态
        var procedureCreateTime: String = "",//创建时间
        var procedureCreator: String = "",//创建人

        var unitPrice: String = "",//单价（分）
        var priceType: String = "",//单价单位  类别1 吨  2台
        var residualValueAmount: String = "",//残值金额
        var residualDeductAmount: String = "",//扣减金额  残值扣减总额
        var weighInfo: AddWeightReq? = null//称重
    ) {

        /**
         * StringUtils.isEmpty treats both null and "" as empty, so a blank trailCarId counts as
         * having no trailer.
         */
        fun hasTrailer(): Boolean {
            return !StringUtils.isEmpty(trailCarId)
        }

        //解析流程状态
        val procedureStatusString: String get() {
            // The match is on the exact string, so "04" or an unknown code such as "15" falls to
            // else. A null status also gives "全部".
            return when (procedureStatus) {
                "1" -> "待对档"
                "2" -> "出函中"
                "3" -> "对档中"
                "4" -> "核档通过"
                "5" -> "核档拒绝"
                "6" -> "待毁型"
                "7" -> "待监销"
                "8" -> "毁型图片已上传"
                "9" -> "待注销"
                "10" -> "待注销需签名"
                "11" -> "退车"
                "12" -> "已退"
                "13" -> "已完成"
                "14" -> "车辆异常"
                else -> "全部"
            }
        }


        /**
         * Each step check tests whether handled contains one code. For example, handled = ["2",
         * "3"] makes isWeight and isRubbing true and every other step flag false.
         */
        fun isWeight(): Boolean {
            return handled.contains("2")
        }

        val isRubbing: Boolean get() {
            return handled.contains("3")
        }

        val isInspection: Boolean get() {
            return handled.contains("5")
        }

        val isReplenish: Boolean get() {
            return handled.contains("20")
        }

        val isPretreatment: Boolean get() {
            return handled.contains("6")
        }

        val isDestruction: Boolean get() {
            return handled.contains("13")
        }

        val isInbound: Boolean get() {
            return handled.contains("8")
        }

        val isDismantling: Boolean get() {
            return handled.contains("7")
        }

        /**
         * The number part comes from CommonUtils.fen2Yuan, joined to the unit by one space. When
         * priceType is neither "1" nor "2", the unit is "", so the string ends with a trailing
         * space.
         */
        val unitPriceString: String get() {
            return "${CommonUtils.fen2Yuan(unitPrice)} ${getUnitString()}"
        }

        /**
         * Unit codes: "1" means per ton and "2" means per vehicle. Any other value, including
         * null, gives no unit.
         */
        private fun getUnitString(): String {
            return when (priceType) {
                "1" -> "元/吨"
                "2" -> "元/台"
                else -> ""
            }
        }
    }
}
