/*
 * Shows either cars that can be ticked for a return or summary rows of existing returns, and keeps
 * a caller-owned selection list and confirm button in step with the rows. Rows without an id are
 * cars; ticking one adds it to selectedList and unticking removes it, matching by carId.
 * changeView refreshes the button on construction, after each tap and after setList. setList ticks
 * incoming rows whose carId is already selected, so a selection survives a reload.
 */
package net.rennetec.dismantling.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ReturnCarListResp2

class ReturnCarListAdapter2(data: MutableList<ReturnCarListResp2.Data>, val confirmBtn: TextView, val selectedList: MutableList<ReturnCarListResp2.Data>) :
    CommonBaseQuickAdapter<ReturnCarListResp2.Data, BaseViewHolder>(R.layout.item_return_car_list2, data), LoadMoreModule {

    /**
     * Runs changeView at once so the button already matches a selectedList passed in non-empty.
     */
    init {
        addChildClickViewIds(R.id.mItemBtn)
        changeView()
    }

    override fun convert(holder: BaseViewHolder, item: ReturnCarListResp2.Data) {
        holder.setGone(R.id.mItemCheck, !item.id.isNullOrEmpty())
        holder.setGone(R.id.mItemDetailBtn, item.id.isNullOrEmpty())
        holder.setGone(R.id.mItemBtn, !item.id.isNullOrEmpty())
        // A null or empty id marks a car row with a checkbox; any other id marks a return summary
        // that shows the detail button instead.
        if (item.id.isNullOrEmpty()) {
            holder.getView<CheckBox>(R.id.mItemCheck).also {
                // Cars that need supplementing cannot be ticked; for them mItemBtn is shown
                // instead (see the setGone below).
                it.isEnabled = !item.isNeedSupplement
                it.isChecked = item.isChecked
                // The isPressed check lets only a user tap through, since setting isChecked while
                // binding a recycled view could otherwise fire this listener and change
                // selectedList.
                it.setOnCheckedChangeListener { view, isChecked ->
                    if (view.isPressed) {
                        // 用户点击的
                        item.isChecked = isChecked
                        data[data.indexOf(item)] = item
                        // This path adds a carId only when it is absent and removes only an entry
                        // that is found.
                        if (isChecked) {
                            // 添加进列表
                            val index = hasItem(item)
                            if (index < 0) {
                                selectedList.add(item)
                            }
                        } else {
                            // 取消列表
                            val index = hasItem(item)
                            if (index >= 0) {
                                selectedList.removeAt(index)
                            }
                        }
                        changeView()
                    }
                }
            }
            holder.setGone(R.id.mItemBtn, !item.isNeedSupplement)
            val utils = SpanUtils.with(holder.getView<TextView>(2131231297))
            utils.appendLine("车牌号 : ${item.carNumber}")
                .appendLine("车辆VIN : ${item.vin}")
            if (item.isNeedSupplement) {
                // 需要补充信息
                utils.appendLine("客户 : 需补充客户信息").setForegroundColor(ColorUtils.getColor(R.color.red))
                    .appendLine("业务经理 : 需补充业务经理信息").setForegroundColor(ColorUtils.getColor(R.color.red))
            } else {
                utils.appendLine("客户 : ${item.customerName}")
                    .appendLine("业务经理 : ${item.charger?.carAgent}")
            }
            utils.append("入场时间 : ${item.createTime}").create()
        } else {
            val utils = SpanUtils.with(holder.getView<TextView>(2131231297))
            utils.appendLine("客户姓名 : ${item.customerName}")
                .appendLine("退车数量 : ${item.carCount} 台")
                .appendLine("退车类型 : ${item.refundTypeString}")
                .append("退车状态 : ")
                .appendLine(item.refundStatusString).setForegroundColor(ColorUtils.getColor(R.color.colorPrimary))
                .append("发起人 : ${item.createUserName}    发起时间 : ${item.createTime}")
                .create()
        }
    }

    fun setList(
        list: MutableList<ReturnCarListResp2.Data>,
        selectedList: MutableList<ReturnCarListResp2.Data>
    ) {
        // Each incoming row whose carId matches a selected row is marked checked, and
        // return@oldList moves on to the next row after the first match. Example: selected carIds
        // A and C with incoming A, B, C gives A and C ticked and B as it came.
        list.forEach oldList@{ oldItem ->
            selectedList.forEach { newItem ->
                if (oldItem.carId == newItem.carId) {
                    oldItem.isChecked = true
                    list[list.indexOf(oldItem)] = oldItem
                    return@oldList
                }
            }
        }
        super.setList(list)
        changeView()
    }

    @SuppressLint("SetTextI18n")
    private fun changeView() {
        // Example: two selected cars show the button with count 2; zero hides it.
        val count = selectedList.size
        confirmBtn.visibility = if (count > 0) View.VISIBLE else View.GONE
        confirmBtn.text = "已选车辆($count),下一步"
    }

    /**
     * Returns the index in selectedList of the first entry with the same carId, or -1 when none
     * matches; callers use the sign to choose between add and remove.
     */
    private fun hasItem(data: ReturnCarListResp2.Data): Int {
        var index = -1
        for (oldItem in selectedList) {
            if ((oldItem.carId == data.carId)) {
                index = selectedList.indexOf(oldItem)
                break
            }
        }
        return index
    }
}
