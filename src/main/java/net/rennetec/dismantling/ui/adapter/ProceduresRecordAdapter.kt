package net.rennetec.dismantling.ui.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.data.response.ProceduresDetailResp

/**
 * Check records of a procedure task: who handled it and when, the result (with the reason of a
 * return) and the photos of the record.
 */
class ProceduresRecordAdapter(data: MutableList<ProceduresDetailResp.CheckRecord>) :
    CommonBaseQuickAdapter<ProceduresDetailResp.CheckRecord, BaseViewHolder>(R.layout.item_procedures_record, data) {

    override fun convert(holder: BaseViewHolder, item: ProceduresDetailResp.CheckRecord) {
        holder.setText(R.id.mItemName, "${item.createUserName}   ${item.createTime}")
        holder.setText(R.id.mItemDesc, item.getHandleResultString())
        val imgList = item.imgList
        holder.setGone(R.id.mItemRv, imgList.isEmpty())
        holder.getView<RecyclerView>(R.id.mItemRv).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = ChooseImgAdapter(imgList.toMutableList(), true)
        }
    }
}
