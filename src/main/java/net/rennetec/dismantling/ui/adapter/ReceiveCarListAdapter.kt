/*
 * Binds received-car records to item_receive_car_list rows of CommonItem widgets, showing plate,
 * entrance type, status, VIN, giver and giver's phone. Location, contact and handle views send
 * taps to the host's child click listener, and the status code decides which action views are
 * visible.
 */
package net.rennetec.dismantling.ui.adapter

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ReceiveCarListResp
import net.rennetec.dismantling.widget.CommonItem

class ReceiveCarListAdapter(data: MutableList<ReceiveCarListResp.Data>) :
    CommonBaseQuickAdapter<ReceiveCarListResp.Data, BaseViewHolder>(
        R.layout.item_receive_car_list,
        data
    ), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.mItemLocation, R.id.mItemContact, R.id.mItemHandle)
    }

    override fun convert(holder: BaseViewHolder, item: ReceiveCarListResp.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        // The entrance type follows four spaces and is tinted by setForegroundColor, which styles
        // only the span appended just before it, so the plate keeps the default color.
        SpanUtils.with(mItemName.leftTextView)
            .append("${item.carNumberString}    ")
            .append(item.entranceTypeString)
            .setForegroundColor(ColorUtils.getColor(R.color.color_text_94_ff))
            .create()
        mItemName.rightText = item.statusString

        val mItemVin = holder.getView<CommonItem>(R.id.mItemVin)
        mItemVin.rightText = item.vin

        val mItemUser = holder.getView<CommonItem>(R.id.mItemUser)
        mItemUser.rightText = item.givePerson

        val mItemContact = holder.getView<CommonItem>(R.id.mItemContact)
        mItemContact.rightText = item.givePersonMobile

        // setGone hides a view when its condition is true: status "1" hides the handle view,
        // status "2" hides the location view, and any other status shows both.
        holder.setGone(R.id.mItemHandle, item.status == "1")
        holder.setGone(R.id.mItemLocation, item.status == "2")
    }


}
