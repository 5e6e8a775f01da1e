/*
 * Handles a child click by deleting the row at the clicked position from the shared list, then
 * passing that list to WasteInputAdapter so it redraws. Positions match only while the list and
 * that adapter hold the same rows.
 */
package net.rennetec.dismantling.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import net.rennetec.dismantling.data.entity.CommonSelectEntity

/**
 * Removes the clicked entry from the list and refreshes the waste input adapter.
 */
class DisassemblyTaskDetailChildClickListener(private val list: MutableList<CommonSelectEntity>, private val mItemAdapter: WasteInputAdapter) :
    OnItemChildClickListener {
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // removeAt throws IndexOutOfBoundsException if the position is past the end of the list.
        list.removeAt(position)
        mItemAdapter.setList(list)
    }
}
