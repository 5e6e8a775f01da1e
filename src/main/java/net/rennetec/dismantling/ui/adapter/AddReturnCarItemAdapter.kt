package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.data.response.ReturnCarListResp2
import net.rennetec.dismantling.interfaces.IFinishListener
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

/**
 * The cars of one customer in a return application. The reason is typed or picked from
 * reasonList and kept in the item; listener hears when the last car has been deleted.
 */
class AddReturnCarItemAdapter(
    data: MutableList<ReturnCarListResp2.Data>,
    val listener: IFinishListener
) : CommonBaseQuickAdapter<ReturnCarListResp2.Data, BaseViewHolder>(
    R.layout.item_add_return_car_item, data
) {

    /**
     * The reasons offered by the pick list of each row.
     */
    var reasonList: List<OptionEntity>? = null

    override fun convert(holder: BaseViewHolder, item: ReturnCarListResp2.Data) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.leftText = "车牌号 : ${item.carNumber}"
        // The "删除" text sits in mItemName, so a tap on the row asks to delete this car.
        mItemName.rightText = "删除"
        mItemName.setOnClickListener(ConfirmDeleteClickListener(this, item))

        val mItemUser = holder.getView<CommonItem>(R.id.mItemUser)
        mItemUser.leftText = "业务经理 : ${item.charger?.carAgent}"

        val mItemReason = holder.getView<CommonInputItem>(R.id.mItemReason)
        mItemReason.clearListener()
        mItemReason.setInputText(item.reason)
        mItemReason.setOnClickListener(ReasonClickListener(this, mItemReason))
        mItemReason.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A picked reason arrives through setInputText, so it is stored here as well.
                if (data.contains(item)) {
                    item.reason = s.toString()
                }
            }
        })
    }
}
