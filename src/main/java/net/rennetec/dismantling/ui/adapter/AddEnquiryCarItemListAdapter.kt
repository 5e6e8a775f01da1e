/*
 * Binds each enquiry vehicle priced per car into one card. The card shows a numbered header, the
 * customer, type, VIN, brand, weight, plate and part choices, the intention price, and nested
 * lists of parts, images and remarks. Every bind builds fresh layout managers and fresh inner
 * adapters for the three nested RecyclerViews, each created with the flag true. The edit and
 * delete buttons are reported as child clicks, so the hosting screen handles those actions.
 * Binding expects item.detail to be non-null, because the radio and parts bindings dereference it
 * with !!.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.RadioButton

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddEnquiryReq
import net.rennetec.dismantling.widget.CommonItem

class AddEnquiryCarItemListAdapter(data: MutableList<AddEnquiryReq.EnquiryItem>)
    : BaseQuickAdapter<AddEnquiryReq.EnquiryItem, BaseViewHolder>(R.layout.item_add_enquriy_car_item, data) {

    init {
        // Taps on the edit and delete buttons go to the adapter's child-click listener.
        addChildClickViewIds(R.id.mEditBtn, R.id.mDeleteBtn)
    }

    override fun convert(holder: BaseViewHolder, item: AddEnquiryReq.EnquiryItem) {
        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        // The number is the 1-based position found by indexOf, which returns the first equal
        // element. Items that compare equal therefore share a number.
        mItemNumber.leftText = "车辆" + (data.indexOf(item) + 1)
        val mItemUser = holder.getView<CommonItem>(R.id.mItemUser)
        mItemUser.rightText = item.customerName
        val mItemType = holder.getView<CommonItem>(R.id.mItemType)
        mItemType.rightText = item.detail?.type
        val mItemVin = holder.getView<CommonItem>(R.id.mItemVin)
        mItemVin.rightText = item.detail?.vin
        val mItemBrand = holder.getView<CommonItem>(R.id.mItemBrand)
        mItemBrand.rightText = item.detail?.brandInfo
        val mItemWeight = holder.getView<CommonItem>(R.id.mItemWeight)
        // The nullable chain is turned into text before the " KG" unit is appended.
        mItemWeight.rightText = (item.detail?.carExtend?.vehicleQuality).toString() + " KG"
        val mHasPlate = holder.getView<RadioButton>(R.id.mHasPlate)
        // Both buttons of each radio pair are set explicitly. A recycled row would otherwise keep
        // the checked state from its previous item.
        mHasPlate.isChecked = item.detail!!.hasPlate
        val mNotPlate = holder.getView<RadioButton>(R.id.mNotPlate)
        mNotPlate.isChecked = !item.detail!!.hasPlate
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.rightText = item.detail?.carNumber
        val mHasPart = holder.getView<RadioButton>(R.id.mHasPart)
        mHasPart.isChecked = item.detail!!.hasPart
        val mNotPart = holder.getView<RadioButton>(R.id.mNotPart)
        mNotPart.isChecked = !item.detail!!.hasPart
        val partRv = holder.getView<RecyclerView>(R.id.mPartEv)
        // A new row-direction FlexboxLayoutManager is made on each bind, so the part entries wrap
        // across lines inside the card.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        partRv.layoutManager = layoutManager
        partRv.adapter = GoodExtraAdapter(item.detail!!.parts, true)
        val mItemPrice = holder.getView<CommonItem>(R.id.mItemPrice)
        mItemPrice.rightText = item.intentionPriceString+" 元"
        // Each image string is wrapped in an ImageEntity for ChooseImgAdapter. The images are
        // shown in a three-column grid.
        val imgList = mutableListOf<ImageEntity>()
        for (img in item.images) {
            imgList.add(ImageEntity(img))
        }
        val imgRv = holder.getView<RecyclerView>(R.id.mImgEv)
        imgRv.layoutManager = GridLayoutManager(context, 3)
        imgRv.adapter = ChooseImgAdapter(imgList, true)
        val mRemarkRv = holder.getView<RecyclerView>(R.id.mRemarkRv)
        // The item's own remark list is handed straight to RemarkAdapter, so both work on the same
        // list.
        val mRemarkList = item.remark
        mRemarkRv.layoutManager = LinearLayoutManager(context)
        val remarkAdapter = RemarkAdapter(mRemarkList, true)
        mRemarkRv.adapter = remarkAdapter
    }
}
