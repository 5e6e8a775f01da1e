/*
 * Binds each car of a trailer dispatch request into a numbered form block with read-only number,
 * VIN, person in charge and contact rows, plus an editable address. Edits to the address are
 * written straight back into the bound item, so the list itself holds the user's input. Taps on
 * the number row go to the host through the registered child click view. The number row also shows
 * a trailing delete label next to the car number.
 */
package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddTrailerDispatchReq
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

class AddTrailerDispatchItemAdapter(data: MutableList<AddTrailerDispatchReq.CarListItem>) : CommonBaseQuickAdapter<AddTrailerDispatchReq.CarListItem, BaseViewHolder>(
    R.layout.item_add_trailer_dispatch_item, data) {

    init {
        addChildClickViewIds(R.id.mItemNumber)
    }

    override fun convert(holder: BaseViewHolder, item: AddTrailerDispatchReq.CarListItem) {
        // The block number comes from the item's position in data plus one, so the third element
        // is shown as number 3.
        holder.setText(R.id.mItemTitle, "车辆信息"+(data.indexOf(item)+1))
        val mItemNumber = holder.getView(R.id.mItemNumber) as CommonItem

        // SpanUtils applies the primary colour only to the car number just appended; the delete
        // label that follows keeps the default colour.
        SpanUtils.with(mItemNumber.rightTextView)
            .append(item.carNumberString)
            .setForegroundColor(ColorUtils.getColor(R.color.colorPrimary))
            .append("   删除")
            .create()

        val mItemVin = holder.getView(R.id.mItemVin) as CommonItem
        mItemVin.setRightText(item.vin);
        val mItemUser = holder.getView(R.id.mItemUser) as CommonItem
        mItemUser.setRightText(item.chargeUser)
        val mItemContact = holder.getView(R.id.mItemContact) as CommonItem
        mItemContact.setRightText(item.chargeMobile)
        val mItemAddress = holder.getView(R.id.mItemAddress) as CommonInputItem
        mItemAddress.clearListener()
        mItemAddress.setInputText(item.carAddress)
        // The watcher is attached only after setInputText, so filling the field during binding
        // does not itself trigger a write-back.
        mItemAddress.setOnTextChangeListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only writes back while the item is still in data, so text changes arriving after
                // the item was removed leave the list untouched.
                if (data.contains(item)){
                    item.carAddress = s.toString()
                    data[data.indexOf(item)] = item
                }
            }
        })
    }
}
