/*
 * Binds each purchase-manager car record to an item_purchase_manager_car_list row: the first
 * photo, four labelled fields in one styled text view, and a button caption. LoadMoreModule lets
 * the hosting list page in more records.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.PurchaseManagerCarListResp
import net.rennetec.dismantling.utils.ImageUtil

class PurchaseManagerCarListAdapter(data: MutableList<PurchaseManagerCarListResp.Data>) :
    BaseQuickAdapter<PurchaseManagerCarListResp.Data, BaseViewHolder>(
        R.layout.item_purchase_manager_car_list,
        data
    ), LoadMoreModule {

    init {
        // Taps on the image and the button reach the host's child click listener instead of being
        // handled here.
        addChildClickViewIds(R.id.mItemImage, R.id.mItemBtn)
    }

    override fun convert(holder: BaseViewHolder, item: PurchaseManagerCarListResp.Data) {
        // Only the first entry of imgList is shown; an empty list passes an empty string to
        // ImageUtil.loadImage.
        ImageUtil.loadImage(
            context,
            if (item.imgList.isNotEmpty()) item.imgList[0] else "",
            holder.getView<ImageView>(R.id.mItemImage)
        )

        // The first three fields end with a line break via appendLine and the status uses append,
        // so the text is four lines with no trailing newline.
        SpanUtils.with(holder.getView<TextView>(2131231297))
            .appendLine("车架号 : ${item.vin}")
            .appendLine("车辆号牌 : ${item.carNumber}")
            .appendLine("车辆类型 : ${item.carType}")
            .append("手续状态 : ${item.statusString}")
            .create()

        holder.setText(R.id.mItemBtn, item.btnString)
    }
}
