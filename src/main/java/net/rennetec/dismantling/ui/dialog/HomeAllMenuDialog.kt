/*
 * Shows a full-width dialog anchored to the top of the screen, with the stored menu's sub-entries
 * as a three-column grid of buttons. The buttons are built once in initData from PreferenceUtil's
 * menu info. Taps go to an IHomeMenuClickListener built from the host activity and this dialog.
 * The close button simply dismisses the dialog.
 */
package net.rennetec.dismantling.ui.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import net.rennetec.base.BaseActivity
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.HomeBtnEntity
import net.rennetec.dismantling.interfaces.IHomeMenuClickListener
import net.rennetec.dismantling.ui.adapter.HomeAllMenuAdapter
import net.rennetec.dismantling.utils.PreferenceUtil

class HomeAllMenuDialog : BaseFragmentDialog() {
    
    override fun bindLayout(): Int {
        return R.layout.dialog_all_menu
    }

    override fun initView(contentView: View) {
        requireView().findViewById<ImageView>(R.id.mCloseBtn).setOnClickListener {
            dismissDialog()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val dataList = mutableListOf<HomeBtnEntity>()
        // Without stored menu info or its data, no button is added. Only the children of each
        // top-level entry become buttons. Top-level entries are not shown, and entries without
        // children add nothing.
        PreferenceUtil.get().getMenuInfo()?.data?.forEach { item ->
            if (!item.children.isNullOrEmpty()) {
                item.children.forEach { subItem ->
                    val btn = HomeBtnEntity()
                    btn.icon = subItem.icon
                    btn.title = subItem.name
                    btn.itemId = subItem.itemId
                    dataList.add(btn)
                }
            }
        }
        val adapter = HomeAllMenuAdapter(dataList)
        // mContext is cast to BaseActivity, so this dialog must be hosted by a BaseActivity or the
        // cast throws. The dialog itself is passed too.
        adapter.setOnItemClickListener(IHomeMenuClickListener((this.mContext as BaseActivity),(this)))
        // Three columns means seven buttons fill three rows: 3, 3 and 1.
        requireView().findViewById<RecyclerView>(R.id.mDataRv).layoutManager = GridLayoutManager(mContext,3)
        requireView().findViewById<RecyclerView>(R.id.mDataRv).adapter = adapter
    }

    override fun cancelable(): Boolean {
        // Unlike the fee confirmation dialog, this one reports itself as cancelable.
        return true
    }

    override fun getGravity(): Int {
        return Gravity.TOP
    }

    override fun getWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }


}
