/*
 * Binds each enquiry vehicle priced per ton into one card. The card shows a numbered header,
 * customer, type, predicted weight, price per ton, vehicle count, part choice, and nested lists of
 * parts, images and remarks. As in the per-car card, each bind creates new layout managers and
 * inner adapters with the flag true. The edit and delete buttons go to the child-click listener.
 * item.detail must be non-null for the part bindings.
 */
package net.rennetec.dismantling.ui.adapter

import android.widget.RadioButton

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.ImageEntity
import net.rennetec.dismantling.data.request.AddEnquiryReq
import net.rennetec.dismantling.widget.CommonItem

class AddEnquiryCarTonListAdapter(data: MutableList<AddEnquiryReq.EnquiryItem>)
    : BaseQuickAdapter<AddEnquiryReq.EnquiryItem, BaseViewHolder>(R.layout.item_add_enquriy_car_ton, data) {

    init {
        // The delete button here uses the id mDelBtn, so a shared child-click handler must match
        // this id as well as mEditBtn.
        addChildClickViewIds(R.id.mEditBtn, R.id.mDelBtn)
    }

    override fun convert(holder: BaseViewHolder, item: AddEnquiryReq.EnquiryItem) {
        val mItemNumber = holder.getView<CommonItem>(R.id.mItemNumber)
        // The 1-based number comes from indexOf, so it reflects the first equal item in data.
        mItemNumber.leftText = "车辆" + (data.indexOf(item) + 1)
        val mItemUser = holder.getView<CommonItem>(R.id.mItemUser)
        mItemUser.rightText = item.customerName
        val mItemType = holder.getView<CommonItem>(R.id.mItemType)
        mItemType.rightText = item.detail?.type
        val mItemWeight = holder.getView<CommonItem>(R.id.mItemWeight)
        mItemWeight.rightText = item.detail?.predictWeightString.toString()
        val mItemPrice = holder.getView<CommonItem>(R.id.mItemPrice)
        // The " 元/吨" unit is appended only when intentionPrice is non-empty. An empty price shows
        // intentionPriceString with no unit.
        mItemPrice.rightText = item.intentionPriceString + if (StringUtils.isEmpty(item.intentionPrice)) {
            ""
        } else {
            " 元/吨"
        }
        val mItemCount = holder.getView<CommonItem>(R.id.mItemCount)
        // The count is shown with the "台" unit after it, for example "3 台".
        mItemCount.rightText = "${item.number} 台"
        val mHasPart = holder.getView<RadioButton>(R.id.mHasPart)
        // Both radios are assigned on every bind, so a recycled row never shows the previous
        // item's choice.
        mHasPart.isChecked = item.detail!!.hasPart
        val mNotPart = holder.getView<RadioButton>(R.id.mNotPart)
        mNotPart.isChecked = !item.detail!!.hasPart
        val partRv = holder.getView<RecyclerView>(R.id.mPartEv)
        // The flex row lets the part entries wrap instead of scrolling.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        partRv.layoutManager = layoutManager
        partRv.adapter = GoodExtraAdapter(item.detail!!.parts, true)
        // The image strings become ImageEntity objects, which are shown in a three-column grid.
        val imgList = mutableListOf<ImageEntity>()
        for (img in item.images) {
            imgList.add(ImageEntity(img))
        }
        val imgRv = holder.getView<RecyclerView>(R.id.mImgEv)
        imgRv.layoutManager = GridLayoutManager(context, 3)
        imgRv.adapter = ChooseImgAdapter(imgList, true)
        val mRemarkRv = holder.getView<RecyclerView>(R.id.mRemarkRv)
        // The remark adapter receives the item's own list rather than a copy made here.
        val mRemarkList = item.remark
        mRemarkRv.layoutManager = LinearLayoutManager(context)
        val remarkAdapter = RemarkAdapter(mRemarkList, true)
        mRemarkRv.adapter = remarkAdapter
    }

}
