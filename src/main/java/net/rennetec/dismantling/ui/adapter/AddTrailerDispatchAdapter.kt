package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.request.AddTrailerDispatchReq
import net.rennetec.dismantling.widget.CommonInputItem

/**
 * One block per customer of a dispatch order: the customer, who hands the cars over (written back
 * into the item as it is typed) and the customer's cars. mRemove and mAddBtn are child clicks
 * handled by the screen.
 */
class AddTrailerDispatchAdapter(data: MutableList<AddTrailerDispatchReq.CustomerListItem>) :
    CommonBaseQuickAdapter<AddTrailerDispatchReq.CustomerListItem, BaseViewHolder>(
        R.layout.item_add_trailer_dispatch, data
    ) {

    init {
        addChildClickViewIds(R.id.mRemove, R.id.mAddBtn)
    }

    override fun convert(holder: BaseViewHolder, item: AddTrailerDispatchReq.CustomerListItem) {
        holder.setText(R.id.mItemName, "客户信息${data.indexOf(item) + 1} : ${item.name}  ${item.contact}")
        // A customer from the return-car flow keeps its car, so it can't be removed or extended.
        holder.setGone(R.id.mRemove, item.isReturn)
        holder.setGone(R.id.mAddBtn, item.isReturn)

        val mItemGivePerson = holder.getView<CommonInputItem>(R.id.mItemGivePerson)
        // Cleared before the text is set, so a watcher left by an earlier binding of this recycled
        // view doesn't write the new text into another item.
        mItemGivePerson.clearListener()
        mItemGivePerson.setInputText(item.givePerson)
        mItemGivePerson.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (data.contains(item)) {
                    item.givePerson = s.toString()
                }
            }
        })

        val mItemGiveMobile = holder.getView<CommonInputItem>(R.id.mItemGiveMobile)
        mItemGiveMobile.clearListener()
        mItemGiveMobile.setInputText(item.givePersonMobile)
        mItemGiveMobile.setOnTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (data.contains(item)) {
                    item.givePersonMobile = s.toString()
                }
            }
        })

        // Each customer gets its own car adapter over its carList; a car's delete asks first.
        val mItemRv = holder.getView<RecyclerView>(R.id.mItemRv)
        val itemAdapter = AddTrailerDispatchItemAdapter(item.carList)
        itemAdapter.setOnItemChildClickListener(DeleteCarClickListener(this, item, itemAdapter))
        mItemRv.layoutManager = LinearLayoutManager(context)
        mItemRv.adapter = itemAdapter
    }
}
