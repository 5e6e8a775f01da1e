/*
 * Renders a paged customer list whose mode is fixed by isChoose. Each card shows the name with
 * colored corStatus text, the address, the creation time and a creator line. When isChoose is set,
 * the first row loses its arrow and right text. That is also the only case in which the creator
 * line is visible.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.widget.CommonItem

class CustomerListAdapter(customerList: MutableList<CustomerListResp.Data>, val isChoose: Boolean = false) :
    CommonBaseQuickAdapter<CustomerListResp.Data, BaseViewHolder>(R.layout.item_customer_list, customerList), LoadMoreModule {
    init {
        addChildClickViewIds(R.id.mItemName)
    }
    override fun convert(holder: BaseViewHolder, item: CustomerListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        val spanUtils = SpanUtils.with(mItemName.getLeftTextView())
        spanUtils.append(item.name + "      ")
            .append(item.corStatus)
            .setForegroundColor(item.corColor)
            .create()

        // isChoose is fixed for the adapter's lifetime, so recycled rows never need the opposite
        // branch to restore the arrow or text.
        if (isChoose) {
            mItemName.setRightText("")
            mItemName.setArrowVisible(false)
        }

        val mItemAddress = holder.getView<CommonItem>(R.id.mItemAddress)
        mItemAddress.setLeftText(item.detailAddress)

        val mItemTime = holder.getView<CommonItem>(R.id.mItemTime)
        mItemTime.setLeftText("创建时间 : " + item.createTime)

        // The creator row is hidden when isChoose is false, yet its spanned text is still built in
        // both modes.
        holder.setGone(R.id.mItemDesc, !isChoose)
        val mItemDesc = holder.getView<CommonItem>(R.id.mItemDesc)
        val spanUtils2 = SpanUtils.with(mItemDesc.getLeftTextView())
        spanUtils2.append("创建人 : ")
            .append(item.createUserName + "  ")
            .append(item.createInfo)
            .setForegroundColor(item.createInfoColor)
            .create()
    }
}
