/*
 * Models a paged list of vehicles in procedure handling, with per-agent counts alongside the page.
 * Each Data extends the shared car info with charger, weight and status fields. It derives flags
 * from the inherited handled codes, and from those a status label and a colour for display. The
 * label and colour getters apply the same precedence, so they stay in step.
 */
package net.rennetec.dismantling.data.response

import com.blankj.utilcode.util.ColorUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BasePageResponse
import java.math.BigDecimal

class ProceduresDealListResp : BasePageResponse<List<ProceduresDealListResp.Data>>() {

    var counts = arrayListOf<Count>()

    class Data : CarInfoResp.Data() {
        var charger: MacroListResp.Data? = null
        var dealStatus = ""
        var suttleWeight: BigDecimal? = null
        var typeCategory: String? = null
        var randomCode: String? = null

        // At most one of isCooperate and isUnknown is true: a missing charger counts as unknown,
        // and both are false when carTypeId is anything other than "2" or "3".
        val isCooperate: Boolean get() {
            return charger != null && charger?.carTypeId.equals("2")
        }

        val isUnknown: Boolean get() {
            return charger == null || charger?.carTypeId == "3"
        }

        val isDestory: Boolean get() {
            return handled.contains("8")
        }

        fun isDisassembly(): Boolean {
            return handled.contains("30")
        }

        val isSold: Boolean get() {
            return handled.contains("31")
        }

        fun isDisassemblyTask(): Boolean {
            return handled.contains("25")
        }

        fun isDisassemblyTaskFinish(): Boolean {
            return handled.contains("26")
        }

        fun isDeliver(): Boolean {
            return handled.contains("32")
        }

        // An empty dealStatus wins over every handled code. Otherwise later checks overwrite
        // earlier ones, so sold beats delivered, which beats the disassembly task: handled holding
        // "25" and "31" yields the sold label, and none of the three yields an empty string.
        val handledString: String get() {
            var temp = ""
            when(dealStatus){
                "" -> {
                    temp = "手续未完成"
                }
                else -> {
                    if (isDisassemblyTask())
                        temp =  "已拆解"
                    if (isDeliver())
                        temp = "已交付"
                    if (isSold)
                        temp = "已出售"
                }
            }
            return temp
        }

        // Follows handledString's precedence; delivered and sold share the blue colour, and a
        // non-empty dealStatus with none of the three codes keeps colorPrimary.
        val handledBg : Int get() {
            var temp = ColorUtils.getColor(R.color.colorPrimary)
            when(dealStatus){
                "" -> {
                    temp = ColorUtils.getColor(R.color.color_text_6a)
                }
                else -> {
                    if (isDisassemblyTask())
                        temp =  ColorUtils.getColor(R.color.colorPrimary)
                    if (isDeliver())
                        temp = ColorUtils.getColor(R.color.text_color_blue)
                    if (isSold)
                        temp = ColorUtils.getColor(R.color.text_color_blue)
                }
            }
            return temp
        }

        // stripTrailingZeros followed by toPlainString avoids exponent form: 1.500 shows as "1.5"
        // and 2000.00 as "2000", while a null weight gives an empty string.
        val weightString: String get() {
            return suttleWeight?.stripTrailingZeros()?.toPlainString() ?: ""
        }

        val chargerString: String get() {
            return charger?.let { "${it.businessDesc}" } ?: ""
        }

    }

    class Count {
        var agent: String? = null
        var agentId: String? = null
        var number: String? = null
    }
}
