/*
 * Binds each payment step record to an item_pay_step row. The row shows the bold-labelled operator
 * name and the first payment image, if there is one. It also shows a description with an optional
 * refusal reason followed by the operation time. Taps on the image are passed to the adapter's
 * child click listener, and the hosting screen handles them.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.PayStepResp
import net.rennetec.dismantling.utils.ImageUtil

class PayStepAdapter(data: MutableList<PayStepResp.Data>) :
    BaseQuickAdapter<PayStepResp.Data, BaseViewHolder>(R.layout.item_pay_step, data) {

    init {
        // Registering mItemImg sends taps on the image to the child click listener.
        addChildClickViewIds(R.id.mItemImg)
    }

    override fun convert(holder: BaseViewHolder, item: PayStepResp.Data) {
        SpanUtils.with(holder.getView<TextView>(R.id.mItemName))
            .append("操作人 : ").setBold()
            .append(item.createUserName.toString()).create()
        // The whole image container is hidden when payImg is empty. Only payImg[0] is ever loaded,
        // so a step with three images shows just the first.
        holder.setGone(R.id.mItemImgLay, item.payImg.isEmpty())
        if (item.payImg.isNotEmpty()) {
            ImageUtil.loadImage(
                context, item.payImg[0], holder.getView<ImageView>(R.id.mItemImg)
            )
        }
        val with = SpanUtils.with(holder.getView<TextView>(R.id.mItemDesc))
        // StringUtils.isEmpty treats null and "" alike, so either one skips the refusal line. The
        // reason is appended before the time because both go into one builder and create() is
        // called once at the end.
        if (!StringUtils.isEmpty(item.refusePayReason)) {
            with.append("拒绝原因 : ").setBold().appendLine(item.refusePayReason.toString())
        }
        with
            .append("操作时间 : ").setBold()
            .appendLine(item.createTime.toString()).create()
    }

}
