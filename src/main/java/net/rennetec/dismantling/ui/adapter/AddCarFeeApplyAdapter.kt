/*
 * Until setInfo supplies the unit price, cost type and totals view, every per-ton car price is
 * computed from an empty unit price and refreshView does nothing; setInfo then rebinds the rows
 * and writes the totals. Money is handled as decimal strings through CalculateUtils at two decimal
 * places. Residual, deduction and truck-fee amounts are kept in fen on the items and turned into
 * yuan only for display and summing. In edit mode each row's truck-fee input gets an
 * AddCarFeeApplyPriceWatcher holding this adapter, its item and its input; refreshView is internal
 * so such module code can call it.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddCarFeeApplyReq
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

/**
 * 车辆费用明细adapter: one row per car of a fee application. A car's price is the unit price per
 * car, or per ton of its weight (kg) for cost type "1". The truck-fee input is the deduction from
 * the car's residual value; the totals under the list (priceInfo) follow every change. In detail
 * mode the rows are read-only.
 */
class AddCarFeeApplyAdapter(data: MutableList<AddCarFeeApplyReq.CarFeeApplyItem>, private val isDetail: Boolean) :
    CommonBaseQuickAdapter<AddCarFeeApplyReq.CarFeeApplyItem, BaseViewHolder>(R.layout.item_add_car_fee_apply, data) {

    /** 单价(元) */
    private var mUnitPrice = ""
    /** 费用类型: "1" 按吨, otherwise 按台 */
    private var mCostType = ""
    private var mPriceInfo: TextView? = null

    init {
        if (!isDetail) {
            // Only in edit mode do taps on the transport mode reach the child-click listener.
            addChildClickViewIds(R.id.mItemTransportMode)
        }
    }

    fun setInfo(unitPrice: String, costType: String, priceInfo: TextView) {
        mUnitPrice = unitPrice
        mCostType = costType
        mPriceInfo = priceInfo
        // Rows are rebound because each car's price depends on the unit price and cost type just
        // set.
        notifyDataSetChanged()
        refreshView()
    }

    /**
     * The car's price in yuan.
     */
    fun getItemPrice(item: AddCarFeeApplyReq.CarFeeApplyItem): String {
        // E.g. a unit price of 300 and a weight whose ton value is 1.5 give 450 at two decimal
        // places.
        return if (mCostType == "1") {
            CalculateUtils.strMul(mUnitPrice, CommonUtils.kg2Ton(item.weight), 2)
        } else {
            // Per car, every row shows the same unit price regardless of weight.
            mUnitPrice
        }
    }

    /** 车辆总价(元) */
    val totalRealPrice: String get() = sum { getItemPrice(it) }

    /** 残值总额(元) */
    val totalPrice: String get() = sum { CommonUtils.fen2Yuan(it.residualValueAmount) }

    /** 残值扣减总额(元) */
    val totalSubPrice: String get() = sum { CommonUtils.fen2Yuan(it.residualDeductAmount) }

    /** 拖车费总额(元) */
    val totalTruckFee: String get() = sum { CommonUtils.fen2Yuan(it.truckFee) }

    private fun sum(value: (AddCarFeeApplyReq.CarFeeApplyItem) -> String?): String {
        // The sum starts at "0", so an empty list gives "0"; e.g. rows of 1.50 and 2.25 yuan add
        // up to 3.75.
        var total = "0"
        data.forEach { total = CalculateUtils.strAdd(total, value(it), 2) }
        return total
    }

    /**
     * Rewrites the totals text only, so a row being typed into keeps its focus.
     */
    internal fun refreshView() {
        mPriceInfo?.let {
            // 实付金额 is the residual total minus the truck-fee total; e.g. 1000 and 200 yuan give
            // 800. The vehicle total and the deduction total are shown but do not enter it.
            SpanUtils.with(it)
                .appendLine("车辆数量 : ${data.size} 台")
                .appendLine("车辆总价 : $totalRealPrice 元")
                .appendLine("残值总额 : $totalPrice 元")
                .appendLine("残值扣减 : $totalSubPrice 元")
                .appendLine("拖车费 : $totalTruckFee 元")
                .append("实付金额 : ${CalculateUtils.strSub(totalPrice, totalTruckFee, 2)} 元")
                .create()
        }
    }

    override fun convert(holder: BaseViewHolder, item: AddCarFeeApplyReq.CarFeeApplyItem) {
        holder.getView<CommonItem>(R.id.mItemName).setRightText(item.carNumber)
        holder.getView<CommonItem>(R.id.mItemVin).setRightText(item.vin)
        holder.getView<CommonItem>(R.id.mItemType).setRightText(item.type)
        holder.getView<CommonItem>(R.id.mItemWeight).setRightText("${item.weight} KG")
        holder.getView<CommonItem>(R.id.mItemPrice).setRightText("${getItemPrice(item)} 元")
        holder.getView<CommonItem>(R.id.mItemResidual).setRightText("${CommonUtils.fen2Yuan(item.residualValueAmount)} 元")
        holder.getView<CommonItem>(R.id.mItemDeduct).setRightText("${CommonUtils.fen2Yuan(item.residualDeductAmount)} 元")
        holder.getView<CommonItem>(R.id.mItemManager).setRightText(item.serviceManager)
        holder.getView<CommonItem>(R.id.mItemEntrance).setRightText("${item.entranceOperator} ${item.entranceTime}")
        holder.getView<CommonItem>(R.id.mItemProcedures).setRightText("${item.proceduresOperator} ${item.proceduresTime}")
        holder.getView<CommonItem>(R.id.mItemTransportMode).let {
            // An empty transport mode shows 请选择 only in edit mode; in detail mode it stays blank.
            it.setRightText(if (item.transportMode.isEmpty() && !isDetail) "请选择" else item.transportMode)
            it.setArrowVisible(!isDetail)
        }
        holder.getView<CommonInputItem>(R.id.mItemTruckFee).let {
            // The old watcher goes first, so setting the text of a recycled row does not change
            // the item it showed before.
            it.clearListener()
            it.setInputEnable(!isDetail)
            // truckFee is stored in fen and shown in yuan; a null or empty fee leaves the input
            // blank.
            it.setInputText(if (item.truckFee.isNullOrEmpty()) "" else CommonUtils.fen2Yuan(item.truckFee))
            if (!isDetail) {
                it.setOnTextChangeListener(AddCarFeeApplyPriceWatcher(this, item, it))
            }
        }
    }
}
