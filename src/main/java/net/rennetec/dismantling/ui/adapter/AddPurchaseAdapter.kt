/*
 * Edits the vehicles of a purchase, one row each. Each row shows vehicle data and has two inputs,
 * unit price and weight. The watchers on those inputs write the new value into the row's item,
 * redraw that row's total, and call updatePriceInfo. updatePriceInfo sums every item's totalPrice
 * into the widget passed to setView, and setList triggers the same sum.
 */
package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CarListResp
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

class AddPurchaseAdapter(data: MutableList<CarListResp.Data>) :
        CommonBaseQuickAdapter<CarListResp.Data, BaseViewHolder>(R.layout.item_add_purchase, data) {

    /**
     * Stays null until setView is called. setView does not recompute, so the total first appears
     * on the next setList or input edit.
     */
    private var mTotalPrice: CommonItem? = null

    init {
        // Clicks on these three rows go to the child-click listener registered on the adapter.
        addChildClickViewIds(R.id.mItemName, R.id.mItemPurchaseType, R.id.mItemPriceType)
    }

    fun setView(totalPrice: CommonItem) {
        mTotalPrice = totalPrice
    }

    override fun convert(holder: BaseViewHolder, item: CarListResp.Data) {

        val mItemName: CommonItem = holder.getView(R.id.mItemName)
        // The row is numbered from its position in data, so the first vehicle reads "车辆信息1".
        mItemName.setLeftText("车辆信息${data.indexOf(item) + 1}")

        val mItemNumber: CommonItem = holder.getView(R.id.mItemNumber)
        mItemNumber.setRightText(item.carNumberString)

        val mItemVin: CommonItem = holder.getView(R.id.mItemVin)
        mItemVin.setRightText(item.vin)

        val mItemType: CommonItem = holder.getView(R.id.mItemType)
        mItemType.setRightText(item.brandModel)

        val mItemPurchaseType: CommonItem = holder.getView(R.id.mItemPurchaseType)
        mItemPurchaseType.setRightText(item.purchaseTypeString)

        val mItemPriceType: CommonItem = holder.getView(R.id.mItemPriceType)
        mItemPriceType.setRightText(item.priceTypeString)

        val mItemTotalPrice: CommonItem = holder.getView(R.id.mItemTotalPrice)

        val mItemPrice: CommonInputItem = holder.getView(R.id.mItemPrice)
        // The old watcher is cleared before the text is set. Otherwise, filling a reused row would
        // run a watcher bound to a different item.
        mItemPrice.clearListener()
        // A stored unit price is shown through fen2Yuan; an empty one leaves the field blank.
        mItemPrice.setInputText(if (StringUtils.isEmpty(item.unitPrice)) "" else CommonUtils.fen2Yuan(item.unitPrice!!))
        mItemPrice.setRightHint(item.unitHintString)
        mItemPrice.setUnitTxt(item.unitString)
        mItemPrice.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Until a pricing type is chosen, a typed price is not stored; only a toast asks
                // for the pricing type.
                if (StringUtils.isEmpty(item.priceType)) {
                    ToastUtils.showLong("请选择计价方式")
                } else {
                    // The watcher keeps a reference to item, so it changes data only while that
                    // item is still in the list.
                    if (data.contains(item)) {
                        item.setUnitPriceInfo(s.toString())
                        data[data.indexOf(item)] = item
                        mItemTotalPrice.setRightText("${item.totalPrice} 元")
                        mItemPrice.setRightHint(item.unitHintString)
                        updatePriceInfo()
                    }
                }
            }

        })

        // The weight row is shown only when priceType is "1"; a null priceType hides it.
        holder.setGone(R.id.mItemWeight, !item.priceType.equals("1"))
        val mItemWeight: CommonInputItem = holder.getView(R.id.mItemWeight)
        mItemWeight.clearListener()
        if (!StringUtils.isEmpty(item.weight)) {
            mItemWeight.setInputText(item.weight)
        } else {
            mItemWeight.setInputText("")
        }
        mItemWeight.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (data.contains(item)) {
                    // The weight is stored as typed, and its hint shows the kg2Ton value of the
                    // same text.
                    item.weight = s.toString()
                    data[data.indexOf(item)] = item
                    mItemTotalPrice.setRightText("${item.totalPrice} 元")
                    mItemPrice.setRightHint(item.unitHintString)
                    mItemWeight.setRightHint("系统算出 : ${CommonUtils.kg2Ton(s.toString())} 吨")
                    updatePriceInfo()
                }
            }

        })
        // The row total is also drawn on every bind, not only after edits.
        mItemTotalPrice.setRightText("${item.totalPrice} 元")
    }

    override fun setList(list: Collection<CarListResp.Data>?) {
        super.setList(list)
        updatePriceInfo()
    }

    /**
     * Sums every item's totalPrice with strAdd, given 2, starting from an empty string.
     */
    private fun updatePriceInfo() {
        var total: String = ""
        data.forEach {
            total = CalculateUtils.strAdd(total, it.totalPrice, 2)
        }
        mTotalPrice?.setRightText("${total}元")
    }

}
