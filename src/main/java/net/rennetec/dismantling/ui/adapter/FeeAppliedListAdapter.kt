/*
 * Binds applied-fee summaries for a paged list, one card per application. Each card shows the
 * owner and fee type, VIN, status, applied amount, payment status, applicant and time. Each field
 * goes to its own CommonItem row: some rows write a label plus value into the left text, and
 * others write only the value into the right text.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.FeeAppliedListResp
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonItem

class FeeAppliedListAdapter(data: MutableList<FeeAppliedListResp.Data>) :
    CommonBaseQuickAdapter<FeeAppliedListResp.Data, BaseViewHolder>(
        R.layout.item_fee_applied_list,
        data
    ),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: FeeAppliedListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("车主 : ${item.name}")
        mItemName.setRightText(item.typeString)
        val mItemDesc = holder.getView<CommonItem>(R.id.mItemDesc)
        mItemDesc.setLeftText("VIN : ${item.vin}")
        val mItemStatus = holder.getView<CommonItem>(R.id.mItemStatus)
        mItemStatus.setLeftText("状态 : ${item.statusString}")
        val mApplyAmount = holder.getView<CommonItem>(R.id.mApplyAmount)
        // applyAmount goes through CommonUtils.fen2Yuan before the yuan suffix, the same
        // conversion the fee detail adapters use.
        mApplyAmount.setRightText("${CommonUtils.fen2Yuan(item.applyAmount)} 元")
        val mPayStatus = holder.getView<CommonItem>(R.id.mPayStatus)
        mPayStatus.setRightText(item.payStatusString)
        val mApplyUser = holder.getView<CommonItem>(R.id.mApplyUser)
        mApplyUser.setRightText(item.createUserName)
        val mApplyTime = holder.getView<CommonItem>(R.id.mApplyTime)
        mApplyTime.setRightText(item.createTime)
    }
}
