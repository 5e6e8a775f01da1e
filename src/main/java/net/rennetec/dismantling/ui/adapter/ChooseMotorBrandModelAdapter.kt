/*
 * Fills each row of the car-type item layout with the name of one MotorBrandModelResp.Data record.
 * It is built on the project's CommonBaseQuickAdapter and registers no child-click ids of its own.
 */
package net.rennetec.dismantling.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.MotorBrandModelResp

class ChooseMotorBrandModelAdapter(data : MutableList<MotorBrandModelResp.Data>): CommonBaseQuickAdapter<MotorBrandModelResp.Data, BaseViewHolder>(
    R.layout.item_car_type, data) {

    override fun convert(holder: BaseViewHolder, item: MotorBrandModelResp.Data) {
        holder.setText(R.id.mItemName, item.name)
    }
}
