package net.rennetec.dismantling.ui.adapter

import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.entity.AddReturnCarEntity
import net.rennetec.dismantling.interfaces.IFinishListener
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.base.BaseActivity
import net.rennetec.dismantling.widget.CommonItem

/**
 * One card per customer of a return application: its cars with their reasons, its photos and the
 * "申请退车" button (child click mItemBtn). select hears which card wants photos; finish hears when
 * every card has lost all its cars.
 */
class AddReturnCarAdapter(
    data: MutableList<AddReturnCarEntity>,
    private val select: ISelectListener<Int>,
    private val finish: IFinishListener
) : CommonBaseQuickAdapter<AddReturnCarEntity, BaseViewHolder>(R.layout.item_add_return_car, data) {

    init {
        addChildClickViewIds(R.id.mItemBtn)
    }

    override fun convert(holder: BaseViewHolder, item: AddReturnCarEntity) {
        val mItemName = holder.getView<CommonItem>(R.id.mItemName)
        mItemName.leftText = "客户 : ${item.custName}  ${item.custPhone}"
        // The arrow points up while the card is open; a tap on the name folds it.
        mItemName.setArrowVisible(true)
        mItemName.setArrowRes(R.drawable.icon_arrow_up_green)
        val mItemContent = holder.getView<LinearLayout>(R.id.mItemContent)
        mItemName.setOnClickListener(AddReturnCarToggleListener(mItemContent, mItemName))

        val mItemRv = holder.getView<RecyclerView>(R.id.mItemRv)
        val itemAdapter = AddReturnCarItemAdapter(item.carList, object : IFinishListener {
            override fun onFinish() {
                // The card goes with its last car; with no card left the screen is told.
                data.remove(item)
                setList(data)
                if (data.isEmpty()) {
                    finish.onFinish()
                }
            }
        })
        mItemRv.layoutManager = LinearLayoutManager(context)
        mItemRv.adapter = itemAdapter

        val mItemImgRv = holder.getView<RecyclerView>(R.id.mItemImgRv)
        val imgAdapter = ChooseImgAdapter(item.imgList)
        imgAdapter.setOnItemClickListener { _, _, position ->
            val img = item.imgList[position]
            if (img.isAddBtn) {
                select.onChoose(data.indexOf(item))
            } else {
                DialogUtils.showPreviewDialog(img.displayUrl, (context as BaseActivity).supportFragmentManager)
            }
        }
        imgAdapter.setOnItemChildClickListener(AddReturnCarRemoveImageListener(item, imgAdapter))
        mItemImgRv.layoutManager = GridLayoutManager(context, 3)
        mItemImgRv.adapter = imgAdapter
    }
}
