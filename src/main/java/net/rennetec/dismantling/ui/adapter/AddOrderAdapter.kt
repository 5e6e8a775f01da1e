/*
 * Shows the goods of an order being added and keeps a summary panel outside the list in step with
 * them. convert draws one row per good, showing its name, type tag, brand and model, price and
 * remark. The screen passes the summary widgets to setView. After that, refreshView runs after
 * setView and after every setList: it splits the goods into unselected and selected ones and
 * writes their counts, weights and money totals into those widgets. Unselected goods are priced by
 * unit price times weight, and selected goods by unit price times num.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddOrderReq
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

/**
 * isDetail only decides whether each row's price arrow is shown; it is shown when isDetail is
 * false.
 */
class AddOrderAdapter(data: MutableList<AddOrderReq.Good>, val isDetail: Boolean = false) :
        CommonBaseQuickAdapter<AddOrderReq.Good, BaseViewHolder>(R.layout.item_add_order, data) {

    /**
     * Summary widgets supplied by setView. They stay null until setView is called, and until then
     * refreshView returns without doing anything.
     */
    private var mOrderListHint: CommonItem? = null
    private var mTotalGoodWeight: CommonItem? = null
    private var mTotalSelectedWeight: CommonItem? = null
    private var mTotalWeight: CommonItem? = null
    private var mNoTaxLay: CommonInputItem? = null
    private var mTotalGoodMoney: CommonItem? = null
    private var mTotalSelectedMoney: CommonItem? = null
    private var mTotalMoneyWithoutTax: CommonItem? = null
    private var mDisCountInput: CommonInputItem? = null

    fun setView(
            orderListHint: CommonItem,
            totalGoodWeight: CommonItem,
            totalSelectedWeight: CommonItem,
            totalWeight: CommonItem,
            noTaxLay: CommonInputItem,
            totalGoodMoney: CommonItem,
            totalSelectedMoney: CommonItem,
            totalMoneyWithoutTax: CommonItem,
            disCountInput: CommonInputItem
    ) {
        mOrderListHint = orderListHint
        mTotalGoodWeight = totalGoodWeight
        mTotalSelectedWeight = totalSelectedWeight
        mTotalWeight = totalWeight
        mNoTaxLay = noTaxLay
        mTotalGoodMoney = totalGoodMoney
        mTotalSelectedMoney = totalSelectedMoney
        mTotalMoneyWithoutTax = totalMoneyWithoutTax
        mDisCountInput = disCountInput
        refreshView()
    }

    override fun convert(holder: BaseViewHolder, item: AddOrderReq.Good) {
        val mItemName: CommonItem = holder.getView(R.id.mItemName)
        // The product name and the type label go into one text view, padded by six spaces; only
        // the type part is tinted with typeColor.
        SpanUtils.with(mItemName.getLeftTextView())
                .append(item.productName + "      ")
                .append(item.typeString)
                .setForegroundColor(item.typeColor)
                .create()
        val mItemDesc: CommonItem = holder.getView(R.id.mItemDesc)
        // The brand and model row is hidden for goods whose key is "1".
        holder.setGone(R.id.mItemDesc, item.key == "1")
        mItemDesc.setLeftText("${item.brand} 品牌  ${item.model} 型号")
        val mItemPrice: CommonItem = holder.getView(R.id.mItemPrice)
        mItemPrice.setLeftText(item.priceString)
        mItemPrice.setArrowVisible(!isDetail)
        holder.setText(R.id.mItemRemark, "备注信息 : ${item.remark}")
    }

    override fun setList(list: Collection<AddOrderReq.Good>?) {
        super.setList(list)
        refreshView()
    }

    /**
     * Each good that is not null counts as selected or unselected. For example, one selected and
     * two unselected goods give "统货品类2种    优选品类1种". Weights are passed through kg2Ton and summed
     * with strAdd, given 3 for weights and 2 for money.
     */
    private fun refreshView() {
        if (mOrderListHint == null) return
        var goodCount: Int = 0
        var selectedCount: Int = 0
        var goodWeight: String = "0"
        var selectedWeight: String = "0"
        data.forEach { item: AddOrderReq.Good? ->
            item?.let {
                if (it.isSelected) {
                    selectedCount++
                    selectedWeight = CalculateUtils.strAdd(selectedWeight, CommonUtils.kg2Ton(it.weight), 3)
                } else {
                    goodCount++
                    goodWeight = CalculateUtils.strAdd(goodWeight, CommonUtils.kg2Ton(it.weight), 3)
                }
            }
        }
        mOrderListHint?.setRightText("统货品类${goodCount}种    优选品类${selectedCount}种")
        mTotalGoodWeight?.setRightText("${goodWeight}吨")
        mTotalSelectedWeight?.setRightText("${selectedWeight}吨")
        mTotalWeight?.setRightText("${CalculateUtils.strAdd(goodWeight, selectedWeight, 3)}吨")
        // getTotalGoodPrice and getTotalSelectedPrice each walk the whole list again, and both are
        // called a second time for the combined total below.
        mTotalGoodMoney?.setRightText("${getTotalGoodPrice()}元")
        mTotalSelectedMoney?.setRightText("${getTotalSelectedPrice()}元")
        val totalPrice: String = CalculateUtils.strAdd(getTotalGoodPrice(), getTotalSelectedPrice(), 2)
        mTotalMoneyWithoutTax?.setRightText("${totalPrice}元")
        // A non-empty discount is parsed by formatDouble and written back as a Double string; if
        // formatDouble yields 5.0, the field shows "5.0".
        if (!StringUtils.isEmpty(mDisCountInput?.getInputText())) {
            val disCount: Double = CommonUtils.formatDouble(mDisCountInput?.getInputText()!!)
            mDisCountInput?.setInputText(disCount.toString())
        }
        mNoTaxLay?.setInputText(totalPrice)
        mNoTaxLay?.setInputText("")
    }

    /**
     * 通货总价
     */
    private fun getTotalGoodPrice(): String {
        var price: String = "0"
        data.forEach { item: AddOrderReq.Good? ->
            item?.let {
                if (!it.isSelected) {
                    // Unselected goods are priced by weight: fen2Yuan of the unit price times
                    // kg2Ton of the weight.
                    val itemPrice: String = CalculateUtils.strMul(CommonUtils.fen2Yuan(it.price), CommonUtils.kg2Ton(it.weight), 2)
                    price = CalculateUtils.strAdd(price, itemPrice, 2)
                }
            }
        }
        return price
    }

    /**
     * 优选总价
     */
    private fun getTotalSelectedPrice(): String {
        var price: String = "0"
        data.forEach { item: AddOrderReq.Good? ->
            item?.let {
                if (it.isSelected) {
                    // Selected goods are priced by count, using num in place of weight.
                    val itemPrice: String = CalculateUtils.strMul(CommonUtils.fen2Yuan(it.price), it.num, 2)
                    price = CalculateUtils.strAdd(price, itemPrice, 2)
                }
            }
        }
        return price
    }

}
