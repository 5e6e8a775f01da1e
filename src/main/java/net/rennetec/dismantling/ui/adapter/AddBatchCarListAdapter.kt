/*
 * Shows the cars entered in one batch, each with a cover photo, its VIN and entry details, and
 * four status tags driven by weight status, isRubbing, isInspection and isReplenish. The four tags
 * are registered for child clicks, so taps on them go to the owner's handler. An optional count
 * label receives the batch size each time setList is called. With isDetail true, the name row
 * loses its arrow and its right text.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.request.AddBatchCarReq
import net.rennetec.dismantling.utils.ImageUtil
import net.rennetec.dismantling.widget.CommonItem

/**
 * Describe:批量入场
 */
class AddBatchCarListAdapter(dataList: MutableList<AddBatchCarReq>, val isDetail: Boolean = false) :
    BaseQuickAdapter<AddBatchCarReq, BaseViewHolder>(R.layout.item_add_batch_car_list, dataList) {

    /**
     * Set by setView but written only by setList, so it shows nothing until the next list is set.
     */
    private var mCarCount: CommonItem? = null

    init {
        addChildClickViewIds(R.id.mItemBtn1, R.id.mItemBtn2, R.id.mItemBtn3, R.id.mItemBtn4)
    }

    fun setView(info: CommonItem) {
        mCarCount = info
    }

    override fun convert(holder: BaseViewHolder, item: AddBatchCarReq) {
        //封面
        if (item.imgList.size > 0) {
            ImageUtil.loadImage(
                context,
                item.imgList[0].uploadUrl,
                holder.getView<ImageView>(R.id.mCarPic)
            )
        } else {
            holder.getView<ImageView>(R.id.mCarPic).setImageDrawable(null)
        }

        //车架号
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.setLeftText("车架号 : ${item.vin}")
        // Builds three lines: plate, entry time and creator. When carNumber is empty, 暂无车牌 is
        // shown in place of the plate.
        SpanUtils.with(holder.getView<TextView>(R.id.mItemInfo))
            .appendLine("车辆号牌 : ${if (StringUtils.isEmpty(item.carNumber)) "暂无车牌" else item.carNumber}")
            .appendLine("入场时间 : ${item.meetTime}")
            .append("创建人 : ${item.meetPerson}")
            .create()

        //状态标签默认白色
        val mItemBtn1 = holder.getView<SuperTextView>(R.id.mItemBtn1)
        // The text is colorPrimary when isPartWeight is true and white otherwise, while the fill
        // comes from the item's weight status colour.
        mItemBtn1.setTextColor(ColorUtils.getColor(if (item.isPartWeight()) R.color.colorPrimary else R.color.white))
        mItemBtn1.setText(item.weightStatusString)
        mItemBtn1.setSolid(item.weightStatusColor)

        //是否拓号
        val mItemBtn2 = holder.getView<SuperTextView>(R.id.mItemBtn2)
        mItemBtn2.setText(if (item.isRubbing) "已拓号" else "未拓号")
        mItemBtn2.setSolid(ColorUtils.getColor(if (item.isRubbing) R.color.color_text_39 else R.color.color_text_bf))

        //是否外检
        val mItemBtn3 = holder.getView<SuperTextView>(R.id.mItemBtn3)
        mItemBtn3.text = if (item.isInspection) "已外检" else "未外检"
        mItemBtn3.solid = ColorUtils.getColor(if (item.isInspection) R.color.color_text_39 else R.color.color_text_bf)

        //补充拍照
        val mItemBtn4 = holder.getView<SuperTextView>(R.id.mItemBtn4)
        // Only the fill reflects isReplenish. The label text is always the same.
        mItemBtn4.solid = ColorUtils.getColor(if (item.isReplenish) R.color.color_text_39 else R.color.color_text_bf)
        mItemBtn4.text = "补充拍照"

        if (isDetail) {
            mItemName.setArrowVisible(false)
            mItemName.setRightText("")
        }
    }

    override fun setList(list: Collection<AddBatchCarReq>?) {
        super.setList(list)
        mCarCount?.setRightText("批量入场台数 ${list?.size} 台")
    }
}
