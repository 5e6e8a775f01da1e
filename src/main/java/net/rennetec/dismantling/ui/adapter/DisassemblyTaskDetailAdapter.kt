package net.rennetec.dismantling.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.CommonSelectEntity
import net.rennetec.dismantling.data.response.DisassemblyTaskDetailResp
import net.rennetec.dismantling.widget.CommonItem

/**
 * Items of a disassembly task, by status (the item type). Pending items ("1") carry the action
 * buttons: inbound, convert to waste and remove; an item dismantled into waste (type "2") instead
 * lists its waste materials with their weights to fill in, and a button to add materials.
 * Dismantled ("2") and removed ("3") items only show the waste recorded for them.
 */
class DisassemblyTaskDetailAdapter(data: MutableList<DisassemblyTaskDetailResp.DetailListItem>) :
    BaseMultiItemQuickAdapter<DisassemblyTaskDetailResp.DetailListItem, BaseViewHolder>(data), LoadMoreModule {

    init {
        addItemType(0, R.layout.item_disassembly_task_detail_ed)
        addItemType(1, R.layout.item_disassembly_task_detail)
        addItemType(2, R.layout.item_disassembly_task_detail_ed)
        addItemType(3, R.layout.item_disassembly_task_detail_ed)
        addChildClickViewIds(R.id.mItemArea, R.id.mItemRemove, R.id.mItemScanBtn, R.id.mItemAdd)
    }

    override fun convert(holder: BaseViewHolder, item: DisassemblyTaskDetailResp.DetailListItem) {
        holder.getView<CommonItem>(R.id.mItemName).apply {
            setLeftText(item.itemName)
            setRightText(item.statusString)
        }
        holder.setText(R.id.mItemDesc, "${item.typeString}\nOE码 : ${item.oeCode}\n数量 : ${item.nums}")
        val itemRv = holder.getView<RecyclerView>(R.id.mItemRv)
        itemRv.layoutManager = LinearLayoutManager(context)
        if (item.itemType == 1) {
            val isWaste = item.type == "2"
            holder.setGone(R.id.mItemAdd, !isWaste)
            holder.setGone(R.id.mItemArea, isWaste)
            // The rows edit the item's own waste list, which the put-stock request reads.
            val wasteList = item.wasteListReal as MutableList<CommonSelectEntity>
            holder.setGone(R.id.mItemRv, !isWaste)
            val wasteAdapter = WasteInputAdapter(wasteList)
            wasteAdapter.setOnItemChildClickListener(DisassemblyTaskDetailChildClickListener(wasteList, wasteAdapter))
            itemRv.adapter = wasteAdapter
        } else {
            val wasteContent = item.wasteContent_2.toMutableList()
            holder.setGone(R.id.mItemRv, wasteContent.isEmpty())
            itemRv.adapter = DisassemblyTaskDetailItemAdapter(wasteContent)
        }
    }
}
