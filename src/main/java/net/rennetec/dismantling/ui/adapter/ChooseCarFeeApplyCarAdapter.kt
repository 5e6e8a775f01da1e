/*
 * Lists cars that can be picked for a fee application, paged via LoadMoreModule. Each row shows
 * the plate number and a SpanUtils text with VIN, a fixed ownership type, the agent, procedure
 * status and entry time. Four SuperTextView badges then mark weighing, number rubbing, inspection
 * and destruction, each with its own done and not-done wording and fill color.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.CarFeeApplyCarListResp

class ChooseCarFeeApplyCarAdapter(data: MutableList<CarFeeApplyCarListResp.Data>) :
    BaseQuickAdapter<CarFeeApplyCarListResp.Data, BaseViewHolder>(
        R.layout.item_choose_car_fee_apply_car,
        data
    ),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CarFeeApplyCarListResp.Data) {
        holder.setText(R.id.mItemName, "车牌号 : ${item.carNumber}")

        // The ownership type line is constant text and is not read from the item.
        SpanUtils.with(holder.getView<TextView>(R.id.mItemDesc))
            .appendLine("VIN : ${item.vin}")
            .appendLine("车辆所属类型 : 拆解厂自营")
            .appendLine("业务经理 : ${item.charger?.carAgent}")
            .appendLine("手续状态 : ${item.procedureStatusString}")
            .append("入场时间 : ${item.meetTime}")
            .create()

        val mItemBtn1 = holder.getView<SuperTextView>(R.id.mItemBtn1)
        // All four badges follow one rule: done gives the 已 wording on color_text_39, not done
        // gives the 未 wording on color_text_bf. Weighing is read through isWeight(), the other
        // three through properties.
        mItemBtn1.setText(if (item.isWeight()) "已称重" else "未称重")
        mItemBtn1.setSolid(ColorUtils.getColor(if (item.isWeight()) R.color.color_text_39 else R.color.color_text_bf))

        val mItemBtn2 = holder.getView<SuperTextView>(R.id.mItemBtn2)
        mItemBtn2.setText(if (item.isRubbing) "已拓号" else "未拓号")
        mItemBtn2.setSolid(ColorUtils.getColor(if (item.isRubbing) R.color.color_text_39 else R.color.color_text_bf))

        val mItemBtn3 = holder.getView<SuperTextView>(R.id.mItemBtn3)
        mItemBtn3.setText(if (item.isInspection) "已外检" else "未外检")
        mItemBtn3.setSolid(ColorUtils.getColor(if (item.isInspection) R.color.color_text_39 else R.color.color_text_bf))

        val mItemBtn4 = holder.getView<SuperTextView>(R.id.mItemBtn4)
        // Text and fill are both set on every bind, so a recycled badge never keeps its earlier
        // item's state; the order of the two calls does not matter.
        mItemBtn4.setSolid(ColorUtils.getColor(if (item.isDestruction) R.color.color_text_39 else R.color.color_text_bf))
        mItemBtn4.setText(if (item.isDestruction) "已毁型" else "未毁型")
    }

}
