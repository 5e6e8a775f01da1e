/*
 * Shows trailer dispatch records as a pageable list, writing each field as the left-hand text of a
 * CommonItem row. It lets the list owner handle clicks on the row button and the phone row.
 * LoadMoreModule adds the load-more support used for paging.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.TrailerDispatchListResp
import net.rennetec.dismantling.widget.CommonItem

class TrailerDispatchListAdapter(data: MutableList<TrailerDispatchListResp.Data>) :
    CommonBaseQuickAdapter<TrailerDispatchListResp.Data, BaseViewHolder>(
        R.layout.item_trailer_dispatch_list,
        data
    ), LoadMoreModule {

    init {
        // Registering these ids sends clicks on the button and the phone row to the adapter's
        // child-click listener, which the owner sets; other views in the row raise no child click.
        addChildClickViewIds(R.id.mItemBtn, R.id.mItemContact)
    }

    override fun convert(holder: BaseViewHolder, item: TrailerDispatchListResp.Data) {
        holder.itemView.findViewById<CommonItem>(R.id.mItemNumber).apply {
            leftText = "拖车车牌号 : ${item.trailCarNumber}"
        }
        holder.itemView.findViewById<CommonItem>(R.id.mItemName).apply {
            // SpanUtils rebuilds the driver row's left text. The driver name and three spaces keep
            // the default colour, then the work type is red, because setForegroundColor styles
            // only the piece appended just before it.
            SpanUtils.with(leftTextView)
                .append("司机 : ${item.trailDriver}   ")
                .append(item.workTypeString)
                .setForegroundColor(ColorUtils.getColor(R.color.red))
                .create()
        }
        holder.itemView.findViewById<CommonItem>(R.id.mItemContact)
            .apply {
                leftText = "电话 : ${item.trailDriverMobile}"
            }
        holder.itemView.findViewById<CommonItem>(R.id.mItemStatus).apply {
            leftText = "状态 : ${item.statusString}"
        }

    }
}
