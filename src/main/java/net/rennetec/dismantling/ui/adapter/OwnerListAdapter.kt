/*
 * Shows a customer card with name, address and creation time in CommonItem rows. Below them, a
 * span lists each car's plate and coloured status, one per line. The plate hint and text views are
 * hidden when the car list is null or empty. The row button is registered for child clicks.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.OwnerListResp
import net.rennetec.dismantling.widget.CommonItem

class OwnerListAdapter(data: MutableList<OwnerListResp.Data>) :
    CommonBaseQuickAdapter<OwnerListResp.Data, BaseViewHolder>(R.layout.item_customer_list, data),
    LoadMoreModule {

    init {
        // Taps on mItemBtn reach the host's child click listener together with the row position.
        addChildClickViewIds(R.id.mItemBtn)
    }

    override fun convert(holder: BaseViewHolder, item: OwnerListResp.Data) {
        val mItemName: CommonItem = holder.getView(R.id.mItemName)
        mItemName.setLeftText( item.name)
        val mItemAddress: CommonItem = holder.getView(R.id.mItemAddress)
        mItemAddress.setLeftText(item.detailAddress)
        val mItemTime: CommonItem = holder.getView(R.id.mItemTime)
        mItemTime.setLeftText("创建时间 : ${item.createTime}")

        val mItemHint: TextView = holder.getView(R.id.mItemHint)
        mItemHint.text = "号牌号码 : "
        holder.setGone(R.id.mItemHint, item.cars.isNullOrEmpty())
        holder.setGone(R.id.mItemText, item.cars.isNullOrEmpty())
        // The content must be cleared first on recycled rows. The span builder below runs only
        // when cars exist, so without this a customer with no cars would keep the previous row's
        // car lines.
        holder.setText(R.id.mItemContent, "")
        //车辆列表
        if (!item.cars.isNullOrEmpty()) {
            item.cars!!.also {
                val descBuilder = SpanUtils.with(holder.getView<TextView>(R.id.mItemContent))
                it.forEach { data ->
                    descBuilder.append("${data.carNumberString}    ")
                    // setForegroundColor applies to the span just appended, so only the status
                    // text takes statusColor and the plate keeps the default colour.
                    descBuilder.append(data.statusString).setForegroundColor(data.statusColor)
                    descBuilder.appendLine()
                }
                // create() writes the built span into mItemContent. Because appendLine ends every
                // entry, the text ends with a line break.
                descBuilder.create()
            }
        }
    }
}
