/*
 * Shows paged fee applications: the paid amount in red, the vehicle count, customer name, creation
 * time and a status line. isAudit is fixed at construction. It decides whether the delete button
 * can ever appear and whether the status comes from auditStatusString or statusString.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.CarFeeApplyListResp
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.widget.CommonItem

class CarFeeApplyListAdapter(data: MutableList<CarFeeApplyListResp.Data>,private val isAudit: Boolean = false) :
    BaseQuickAdapter<CarFeeApplyListResp.Data, BaseViewHolder>(R.layout.item_car_fee_apply_list, data), LoadMoreModule {


    init {
        addChildClickViewIds(R.id.mDeleteBtn)
    }


    override fun convert(holder: BaseViewHolder, item: CarFeeApplyListResp.Data) {
        // Audit mode never shows the delete button.
        holder.setGone(R.id.mDeleteBtn,isAudit)

        if (!isAudit){
            //非审核模式下，按审核状态与支付状态决定是否显示
            val canEdit = item.checkStatus == "2" || (item.checkStatus == "1" && item.payStatus == "7")
            holder.setGone(R.id.mDeleteBtn,!canEdit)
        }

        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        // Only the amount segment is red; the label keeps the view's default colour.
        SpanUtils.with(mItemName.leftTextView)
            .append("实际申请实付 : ")
            .append(CommonUtils.fen2Yuan(item.paymentAmount) + " 元")
            .setForegroundColor(ColorUtils.getColor(R.color.red))
            .create()
        // colorPrimary applies only to the count and red only to the customer name; the time and
        // status lines stay unstyled.
        SpanUtils.with(holder.getView<TextView>(R.id.mItemContent))
            .append("申请台数 : ")
            .appendLine(item.num.toString() + " 台")
            .setForegroundColor(ColorUtils.getColor(R.color.colorPrimary))
            .append("客户名称 : ")
            .appendLine(item.customerName.toString())
            .setForegroundColor(ColorUtils.getColor(R.color.red))
            .appendLine("创建时间 : "+item.createTime)
            .append("状态 : ${if (isAudit) item.auditStatusString else item.statusString}")
            .create()
    }
}
