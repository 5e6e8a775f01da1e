/*
 * Shows scanned code strings and keeps an outside finish layout visible only while the list holds
 * codes. setView hands over that layout, and both it and setList call changeView, which also
 * scrolls to the newest code.
 */
package net.rennetec.dismantling.ui.adapter

import android.view.View
import android.widget.RelativeLayout

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.CommonBaseQuickAdapter
import net.rennetec.dismantling.widget.CommonItem

class ScanAdapter(data: MutableList<String>) :
    CommonBaseQuickAdapter<String, BaseViewHolder>(R.layout.item_scan_good, data) {

    init {
        addChildClickViewIds(R.id.mItemName)
    }

    private lateinit var mFinishLay: RelativeLayout
    fun setView(view: RelativeLayout) {
        this.mFinishLay = view
        changeView()
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<CommonItem>(R.id.mItemName).setLeftText( "编码ID     ${item}")
    }

    override fun setList(list: Collection<String>?) {
        super.setList(list)
        changeView()
    }


    private fun changeView() {
        // The isInitialized guard lets setList run before setView without failing. Example: three
        // codes scroll to position 2.
        if (::mFinishLay.isInitialized) mFinishLay.visibility =
            if (data.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!data.isNullOrEmpty()) recyclerView.smoothScrollToPosition(data.size - 1)
    }
}
