/*
 * Lists the vehicles of a batch entry as load-more rows. Each row has a thumbnail from the first
 * uploaded image, a VIN header that acts as a detail link, a three-line description and eight
 * status chips. The fill of each chip switches between color_text_39 and color_text_bf according
 * to one boolean on the item, and chips 1, 2, 3, 6 and 7 also switch their text. The header and
 * all eight chips are registered as child click views, so the host tells them apart by view id.
 * The class extends BaseQuickAdapter directly rather than CommonBaseQuickAdapter.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.BatchEntryCarListResp
import net.rennetec.dismantling.utils.ImageUtil
import net.rennetec.dismantling.widget.CommonItem

class BatchEntryCarListAdapter(data: MutableList<BatchEntryCarListResp.Data>) : BaseQuickAdapter<BatchEntryCarListResp.Data, BaseViewHolder>(R.layout.item_batch_entry_car_list, data),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.mItemName, R.id.mItemBtn1, R.id.mItemBtn2, R.id.mItemBtn3, R.id.mItemBtn4, R.id.mItemBtn5, R.id.mItemBtn6
            , R.id.mItemBtn7, R.id.mItemBtn8)
    }

    override fun convert(holder: BaseViewHolder, item: BatchEntryCarListResp.Data) {
        // The first image is the thumbnail. An empty list skips loading and clears the image.
        if (item.imgList.isNotEmpty()) {
            ImageUtil.loadImage(context, item.imgList[0].uploadUrl, holder.getView(R.id.mItemImg))
        } else {
            // Holders are recycled, so without this the row would keep the picture of whichever
            // vehicle last used this holder.
            holder.setImageDrawable(R.id.mItemImg, null)
        }

        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("车架号 : ${item.vin}")
        mItemName.setRightText("详情")
        mItemName.setArrowVisible(true)
        mItemName.setArrowRes(R.drawable.icon_arrow_right_green)

        // A blank carNumber falls back to a fixed placeholder, so the plate line always has text.
        SpanUtils.with(holder.getView(R.id.mItemDesc))
            .appendLine("车辆号牌 : ${if (StringUtils.isEmpty(item.carNumber)) "暂无车牌" else item.carNumber}")
            .appendLine("车辆类型 : ${item.carType}")
            .append("手续状态 : ${item.createStatusString}")
            .create()

        val mItemBtn1 = holder.getView<SuperTextView>(R.id.mItemBtn1)
        // Weighing state comes from the isWeight() function, while the other chips read boolean
        // properties directly. In every case true selects color_text_39 and the first of the two
        // labels.
        mItemBtn1.text = if (item.isWeight()) "已过磅" else "未过磅"
        mItemBtn1.setSolid(ColorUtils.getColor(if (item.isWeight()) R.color.color_text_39 else R.color.color_text_bf))

        val mItemBtn2 = holder.getView<SuperTextView>(R.id.mItemBtn2)
        mItemBtn2.text = if (item.isRubbing) "已拓号" else "未拓号"
        mItemBtn2.setSolid(ColorUtils.getColor(if (item.isRubbing) R.color.color_text_39 else R.color.color_text_bf))

        val mItemBtn3 = holder.getView<SuperTextView>(R.id.mItemBtn3)
        mItemBtn3.text = if (item.isInspection) "已外检" else "未外检"
        mItemBtn3.setSolid(ColorUtils.getColor(if (item.isInspection) R.color.color_text_39 else R.color.color_text_bf))

        val mItemBtn4 = holder.getView<SuperTextView>(R.id.mItemBtn4)
        // Chips 4, 5 and 8 keep fixed labels, so only their fill color reflects the item's flag.
        mItemBtn4.setSolid(ColorUtils.getColor(if (item.isReplenish) R.color.color_text_39 else R.color.color_text_bf))
        mItemBtn4.text = "补充拍照"

        val mItemBtn5 = holder.getView<SuperTextView>(R.id.mItemBtn5)
        mItemBtn5.text = "预处理"
        mItemBtn5.setSolid(ColorUtils.getColor(if (item.isPretreatment) R.color.color_text_39 else R.color.color_text_bf))

        val mItemBtn6 = holder.getView<SuperTextView>(R.id.mItemBtn6)
        mItemBtn6.text = if (item.isDestruction) "已毁型" else "未毁型"
        mItemBtn6.setSolid(ColorUtils.getColor(if (item.isDestruction) R.color.color_text_39 else R.color.color_text_bf))

        val mItemBtn7 = holder.getView<SuperTextView>(R.id.mItemBtn7)
        mItemBtn7.text = if (item.isInbound) "已入库" else "未入库"
        mItemBtn7.setSolid(ColorUtils.getColor(if (item.isInbound) R.color.color_text_39 else R.color.color_text_bf))

        val mItemBtn8 = holder.getView<SuperTextView>(R.id.mItemBtn8)
        mItemBtn8.text = "拆解方式"
        mItemBtn8.setSolid(ColorUtils.getColor(if (item.isDismantling) R.color.color_text_39 else R.color.color_text_bf))
    }
}
