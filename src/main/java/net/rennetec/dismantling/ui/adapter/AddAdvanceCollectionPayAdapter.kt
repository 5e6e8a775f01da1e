/*
 * Shows an editable list of pay accounts, each with an account name and an amount, and keeps a
 * separate total label in step with the amounts. Text watchers set in convert write each edit
 * straight into the item objects held in data, and every amount edit redraws the total. The total
 * label is optional. It is drawn only once setView hands it over, and again after every setList.
 * With isDetail true the inputs are disabled for read-only display. Taps on a row's delete item
 * are reported as child clicks for the owner to handle.
 */
package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CompanyAccountListResp
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

/**
 * Describe:付款
 */
class AddAdvanceCollectionPayAdapter(
    data: MutableList<CompanyAccountListResp.Data>,
    val isDetail: Boolean = false
) :
    CommonBaseQuickAdapter<CompanyAccountListResp.Data, BaseViewHolder>(
        R.layout.item_add_advance_collection_pay,
        data
    ) {

    /**
     * Stays null until setView is called, and while it is null setTotalMoney does nothing.
     */
    private var mTotalTxt: TextView? = null

    init {
        addChildClickViewIds(R.id.mItemDelete)
    }

    fun setView(total: TextView) {
        mTotalTxt = total
        setTotalMoney()
    }

    fun setTotalMoney() {
        mTotalTxt?.let {
            SpanUtils.with(it)
                .append("本次收款 :   ")
                .append(getTotal() + " 元")
                .setForegroundColor(ColorUtils.getColor(R.color.red))
                .create()
        }
    }

    override fun setList(list: Collection<CompanyAccountListResp.Data>?) {
        super.setList(list)
        setTotalMoney()
    }

    override fun convert(holder: BaseViewHolder, item: CompanyAccountListResp.Data) {
        val mItemDelete = holder.getView<CommonItem>(R.id.mItemDelete)
        // The position comes from an equality search in data, counted from 1, so the third row is
        // labelled 付款账户3.
        val index: Int = data.indexOf(item) + 1
        mItemDelete.setLeftText("付款账户$index")

        //收款方账户
        val mItemName = holder.getView<CommonInputItem>(R.id.mItemName)
        mItemName.clearListener()
        mItemName.setInputText(item.payAccountName)
        mItemName.setInputEnable(!isDetail)
        // This watcher is attached after the stored name has been loaded, so that load is not
        // written back into item.
        mItemName.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Skips the write when the item is no longer in data, for example when its row was
                // removed while the view still holds this watcher.
                if (data.contains(item)) {
                    item.payAccountName = s.toString()
                    data[data.indexOf(item)] = item
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        //金额
        val mItemPrice = holder.getView<CommonInputItem>(R.id.mItemPrice)
        mItemPrice.clearListener()
        mItemPrice.setInputEnable(!isDetail)
        // Amounts are held in fen and shown in yuan. An empty amount clears the input.
        if (!StringUtils.isEmpty(item.amount)) {
            mItemPrice.setInputText(CommonUtils.fen2Yuan(item.amount))
        } else {
            mItemPrice.setInputText("")
        }
        mItemPrice.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (data.contains(item)) {
                    // Typed yuan are converted back to fen before they are stored, and the total
                    // is redrawn on each keystroke.
                    item.amount = CommonUtils.yuan2Fen(s.toString())
                    data[data.indexOf(item)] = item
                    setTotalMoney()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Converts each stored amount to yuan and adds them as strings in data order. With an empty
     * list no addition runs, and the empty starting text is returned.
     */
    fun getTotal(): String {
        var total = ""
        data.forEach { item ->
            total = CalculateUtils.strAdd(total, CommonUtils.fen2Yuan(item.amount))
        }
        return total
    }
}
