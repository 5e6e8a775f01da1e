/*
 * Removes an image from a returned car's image list when a child view in its image grid is
 * clicked.
 */
package net.rennetec.dismantling.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import net.rennetec.dismantling.data.entity.AddReturnCarEntity

internal class AddReturnCarRemoveImageListener(
        private val item: AddReturnCarEntity,
        private val mItemImgAdapter: ChooseImgAdapter
) : OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The click position is used directly as the index into imgList. The grid is then reset
        // from the shortened list, so later positions match it again.
        item.imgList.removeAt(position)
        mItemImgAdapter.setList(item.imgList)
    }
}
