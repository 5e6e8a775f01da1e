/*
 * Binds return-task rows: plate, owner and VIN from the nested carDetail, plus type, creator and
 * time, each into a CommonItem's right text. Which action buttons appear, and how mItemBtn2 looks,
 * depend on the task's type string. Both action buttons and the detail button are registered for
 * child clicks, which the host handles.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ReturnCarTaskListResp
import net.rennetec.dismantling.widget.CommonItem

class ReturnCarTaskListAdapter(data: MutableList<ReturnCarTaskListResp.Data>) :
    CommonBaseQuickAdapter<ReturnCarTaskListResp.Data, BaseViewHolder>(
        R.layout.item_return_car_list, data
    ), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.mItemBtn1, R.id.mItemBtn2, R.id.mItemDetailBtn)
    }

    override fun convert(holder: BaseViewHolder, item: ReturnCarTaskListResp.Data) {
        // A missing carDetail, car or owner passes null to setRightText.
        holder.getView<CommonItem>(R.id.mItemNumber).setRightText(item.carDetail?.car?.carNumber)
        holder.getView<CommonItem>(R.id.mItemName).setRightText(item.carDetail?.owner?.name)
        holder.getView<CommonItem>(R.id.mItemVin).setRightText(item.carDetail?.car?.vin)
        holder.getView<CommonItem>(R.id.mItemStatus).setRightText(item.typeString)
        holder.getView<CommonItem>(R.id.mItemUser).setRightText(item.createUserName)
        holder.getView<CommonItem>(R.id.mItemTime).setRightText(item.createTime)

        holder.setGone(R.id.mItemBtn1, false)
        holder.setGone(R.id.mItemBtn2, false)
        // Type "0" shows both buttons, with mItemBtn2 in the common style and labelled as a
        // tow-return request; "3" hides mItemBtn1 and shows mItemBtn2 red with the confirm-return
        // label; any other type hides both. Each branch sets both buttons, since a recycled view
        // keeps the previous row's state.
        when (item.type) {
            "0" -> {
                holder.setGone(R.id.mItemBtn1, false)
                holder.setGone(R.id.mItemBtn2, false)
                holder.setBackgroundResource(R.id.mItemBtn2, R.drawable.selector_common_btn)
                holder.setText(R.id.mItemBtn2, "申请拖车退车")
            }
            "3" -> {
                holder.setGone(R.id.mItemBtn1, true)
                holder.setGone(R.id.mItemBtn2, false)
                holder.setBackgroundResource(R.id.mItemBtn2, R.drawable.shape_btn_red)
                holder .setText(R.id.mItemBtn2, "确认退车")
            }
            else -> {
                holder.setGone(R.id.mItemBtn1, true)
                holder.setGone(R.id.mItemBtn2, true)
            }
        }
    }

}
