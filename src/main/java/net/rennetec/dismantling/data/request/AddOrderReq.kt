/*
 * Builds the body of a create-sales-order request: order totals, invoice details, the chosen
 * factory and member, and a list of line items. getApi returns the endpoint held in url. The
 * member display fields are marked transient, so serializers that honour the JVM transient flag
 * leave them out of the body. Each nested Good carries its own item data. A Good's key ("1" or
 * "2") selects its type label, colour, price text and selected state. Its rightHint falls back
 * from the sale price to the estimated scrap price.
 */
package net.rennetec.dismantling.data.request

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.entity.GoodMapEntity
import net.rennetec.dismantling.utils.CommonUtils

/**
 * The endpoint is a constructor parameter with a default path, so callers can send the same body
 * to another path. It is transient so it is not sent in the body.
 */
class AddOrderReq(@Transient val url: String = "/business-sales/order/create") : BaseRequest


{
    override fun getApi(): String {
        return url
    }

    var salesContractId: String? = null
    var invoice: Boolean = false // 是否开票 true:开票 false:不开票
    var invoiceEin: String? = null //发票税号
    var invoiceTitle: String? = null //发票抬头
    var invoiceAmount: String? = null //发票总标的（含税）
    var amount: String? = null //合计
    var discountAmount: String? = null //优惠金额
    var productAmount: String? = null //商品金额
    var noTaxAmount: String? = null //商品标的(不含税)
    var taxAmount: String? = null // 商品开票税额
    var rate: String? = null // 增值专用发票税率
    var remark: String? = null //商品备注
    var list: List<Good>? = null
    var member: String? = null // 销售会员，id
    var areaFactoryId: String? = null // 选中的工厂id
    var areaFactory: String? = null // 选中的工厂名称
    var dutyFreeAmount: String? = null //商品总标的（免税）

    @Transient
    var memberName: String? = null

    @Transient
    var memberPhone: String? = null

    @Transient
    var memberContact: String? = null

    // One order line. key is the single source for typeString, typeColor, priceString and
    // isSelected, so changing key changes all four.
    class Good  {
        var productId: String? = null

        var productName: String? = null

        var productCode: String? = null

        var oe: String? = null

        var vin: String? = null

        var num: String? = null

        var price: String? = null

        var standardPrice: String? = null//标准价

        var remark: String? = null

        var warehouseId: String? = null

        var warehouseName: String? = null

        var special: Boolean = false
        var images: List<String>? = null
        var videos: List<String>? = null
        var isScanSpecial: Boolean = false //是否扫码出售
        var subjoin: List<GoodMapEntity>? = null

        var proceduresId: String? = null
        // 年款
        var series: String? = null
        //1拆 2优 3售
        var itemSourceType: String? = null

        //车辆号
        var associatedNo: String? = null //车辆号

        var disassemblyType: String? = null //车辆拆废类型：1全车拆解，2车头拆解，3自拆自卖

        //预估拆废价格
        var forecastAmount: String? = null //预估拆废价

        //预估销售价格
        var forecastSaleAmount: String? = null //预估销售价格

        var numOrWeight: String? = null //基数或重量

        //销售单类型：1统货 2优选
        var key: String? = null

        //商品重量
        var weight: String? = null

        //品牌
        var brand: String = "暂无品牌"

        //车型
        var model: String? = ""

        //商品index
        var index = -1

        val typeString: String
            get() = when (key) {
                "1" -> "统货"
                "2" -> "优选"
                else -> ""
            }

        /**
         * Any key other than "2", including null, gets the same colour as "1".
         */
        val typeColor: Int
            get() = when (key) {
                "1" -> ColorUtils.getColor(R.color.color_text_e2)
                "2" -> ColorUtils.getColor(R.color.color_bg_96)
                else -> ColorUtils.getColor(R.color.color_text_e2)
            }

        /**
         * For key "1", the text is a price per ton times the weight, shown through kg2Ton. For key
         * "2", it is a price per piece times num, with the weight appended. The price passes
         * through fen2Yuan in both cases. Any other key gives an empty string.
         */
        val priceString: String
            get() {
                return when (key) {
                    "1" -> CommonUtils.fen2Yuan(price) + "元/吨   X   " + CommonUtils.kg2Ton(weight) + "吨"
                    "2" -> CommonUtils.fen2Yuan(price) + "元/件   X   " + num + " 件   重量 : " + CommonUtils.kg2Ton(
                        weight
                    ) + "吨"
                    else -> ""
                }
            }

        /**
         * A boolean view over key. Only "2" reads as true, so a null or unknown key reads as
         * false. Writing always replaces key: true gives "2" and false gives "1".
         */
        var isSelected: Boolean
            get() {
                return key == "2"
            }
            set(isSelected) {
                key = if (isSelected) "2" else "1"
            }

        /**
         * Checking for emptiness first keeps the !! from being reached with null. A value such as
         * "0" or a negative amount counts as having no sale price.
         */
        private fun hasSalePrice(): Boolean {
            return !StringUtils.isEmpty(forecastSaleAmount) && CommonUtils.formatDouble(forecastSaleAmount!!) > 0
        }

        /**
         * Order of precedence: a positive forecastSaleAmount wins. Otherwise forecastAmount is
         * shown only when itemSourceType is "1". Otherwise the hint is empty.
         */
        val rightHint: String get() {
            return if (hasSalePrice()) {
                "参考单价 : " + CommonUtils.fen2Yuan(forecastSaleAmount) + "元"
            } else {
                if (itemSourceType == "1") { // 拆解零件，才有预估拆废价
                    "预估拆废价 : " + CommonUtils.fen2Yuan(forecastAmount)
                } else {
                    ""
                }
            }
        }
    }

}
