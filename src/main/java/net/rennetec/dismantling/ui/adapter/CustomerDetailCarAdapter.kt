/*
 * Renders a customer's vehicles as a paged list of cards showing the plate number with its status,
 * the VIN and the creation time, each after a Chinese label.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddCustomerCarReq
import net.rennetec.dismantling.widget.CommonItem

class CustomerDetailCarAdapter(list: MutableList<AddCustomerCarReq>) : CommonBaseQuickAdapter<AddCustomerCarReq,
        BaseViewHolder>(R.layout.item_customer_detail_car, list), LoadMoreModule {
    init {
        // Three views are registered for child clicks, so one listener can tell taps on the name,
        // copy and edit views apart by view id.
        addChildClickViewIds(R.id.mItemName, R.id.mItemCopy, R.id.mItemEdit)
    }
    override fun convert(holder: BaseViewHolder, item: AddCustomerCarReq) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("号牌号码 :     " + item.carNumberString + "    " + item.statusString)

        val mItemVin = holder.getView<CommonItem>(R.id.mItemVin)
        mItemVin.setLeftText("车辆识别代号 :     " + item.vin)

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.setLeftText("创建时间 : " + item.createTime)
    }
}
