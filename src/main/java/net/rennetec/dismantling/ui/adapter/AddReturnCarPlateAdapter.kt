/*
 * Binds one row per return-car entry, showing its car number in one of two looks chosen by
 * isNeedSupplement, and keeps a confirm button's label in step with the list. Rows that need
 * supplement get an orange background, a warning icon and visible delete and action buttons. Other
 * rows get the primary colour and a green check, with both buttons hidden. The label is recomputed
 * at construction and again after every setList, so it follows any list replaced through setList.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ReturnCarListResp2
import net.rennetec.dismantling.utils.ImageUtil

class AddReturnCarPlateAdapter(data: MutableList<ReturnCarListResp2.Data>, private val confirmBtn: TextView) : BaseQuickAdapter<ReturnCarListResp2.Data, BaseViewHolder>(
    R.layout.item_add_return_car_plate, data) {

    init {
        // Taps on these two views reach the host's item child click listener; they can only be
        // tapped on rows that need supplement, since convert hides them elsewhere.
        addChildClickViewIds(R.id.mItemDelete, R.id.mItemBtn)
        changeView()
    }

    override fun convert(holder: BaseViewHolder, item: ReturnCarListResp2.Data) {
        holder.setBackgroundResource(
            R.id.mItemContent,
            if (item.isNeedSupplement) R.drawable.shape_btn_add_orange else R.drawable.shape_btn_add
        )
        holder.setText(R.id.mItemTitle, item.carNumber)
        holder.setTextColor(
            R.id.mItemTitle, ColorUtils.getColor(
                if (item.isNeedSupplement) R.color.color_bg_03 else R.color.colorPrimary
            )
        )
        ImageUtil.loadImage(
            context,
            if (item.isNeedSupplement) R.drawable.icon_orange_warn else R.drawable.icon_green_checked,
            holder.getView(R.id.mItemIcon) as ImageView
        )
        holder.setGone(R.id.mItemDelete, !item.isNeedSupplement)
        holder.setGone(R.id.mItemBtn, !item.isNeedSupplement)
    }

    override fun setList(list: Collection<ReturnCarListResp2.Data>?) {
        super.setList(list)
        changeView()
    }

    // Shows the number of cars that need no supplement on the confirm button
    private fun changeView() {
        // Counts only entries that need no supplement; for example, three entries with one needing
        // supplement give 2 in the label.
        var temp = 0
        for (item in data) {
            if (!item.isNeedSupplement) {
                temp++
            }
        }
        confirmBtn.text = "可退车车辆($temp),提交申请退车"
    }
}
