/*
 * Shows a full-screen dialog for picking waste materials from a fixed list that begins with a
 * select-all entry. showDialog must run first. It sets the listener, rebuilds mDataList with the
 * fixed entries, copies selection flags from the caller's list by name and derives the select-all
 * flag. The adapter created in initData works on that same mDataList. On confirm, the list is
 * pruned to the selected material entries and handed to the listener.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.CommonSelectEntity
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.ui.adapter.CommonSelectAdapter
import net.rennetec.dismantling.utils.DialogUtils

class ChooseWasteDialog : BaseFragmentDialog(), OnTitleBarListener {
    private lateinit var mDataAdapter: CommonSelectAdapter

    /**
     * Set only in showDialog; a confirm before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: ISelectListener<List<CommonSelectEntity>>
    private val mDataList = ArrayList<CommonSelectEntity>()

    override fun bindLayout(): Int {
        return R.layout.dialog_choose_waste
    }

    override fun getWidth(): Int {
        return ScreenUtils.getAppScreenWidth()
    }

    override fun getHeight(): Int {
        return ScreenUtils.getAppScreenHeight()
    }

    override fun initView(contentView: View?) {
        requireView().findViewById<TitleBar>(R.id.mTitleLay).setOnTitleBarListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.mDataRv).layoutManager =
            LinearLayoutManager(mContext)
        // Built over mDataList itself, so it shows whatever showDialog put there.
        mDataAdapter = CommonSelectAdapter(mDataList)
        requireView().findViewById<RecyclerView>(R.id.mDataRv).adapter = mDataAdapter
    }

    override fun onTitleClick(v: View?) {

    }

    override fun onLeftClick(v: View?) {
        dismissDialog()
    }

    override fun onRightClick(v: View?) {
        // The select-all entry does not count; at least one material entry must be ticked.
        var isHasCheckItem = false

        mDataList.forEach {
            if (!it.isAll && it.isSelected) {
                isHasCheckItem = true
                // return@forEach only ends the current lambda call, so the scan continues, but the
                // flag stays true.
                return@forEach
            }
        }

        if (!isHasCheckItem) {
            val notificationDialog =
                DialogUtils.getNotificationDialog("没有选择废料", null)
            notificationDialog?.showInFragment(this)
        } else {
            //从mDataList中移除未选中的对象及全选项
            for (i in mDataList.size - 1 downTo 0) {
                val item = mDataList[i]
                if (!item.isAll && item.isSelected) {
                    continue
                }
                mDataList.remove(item)
            }
            // The listener receives mDataList itself; the next showDialog clears and refills it.
            mListener.onChoose(mDataList)
            dismissDialog()
        }
    }

    fun showDialog(
        manager: FragmentManager?,
        list: List<CommonSelectEntity>,
        listener: ISelectListener<List<CommonSelectEntity>>
    ) {
        super.showDialog(manager)

        mListener = listener

        // Cleared so that reopening the dialog does not duplicate the fixed entries.
        mDataList.clear()

        CommonSelectEntity().apply {
            this.name = "全选"
            this.isAll = true
            mDataList.add(this)
        }
        CommonSelectEntity().apply {
            this.name = "塑料"
            mDataList.add(this)
        }
        CommonSelectEntity().apply {
            this.name = "铝"
            mDataList.add(this)
        }
        CommonSelectEntity().apply {
            this.name = "铁"
            mDataList.add(this)
        }
        CommonSelectEntity().apply {
            this.name = "钢"
            mDataList.add(this)
        }
        CommonSelectEntity().apply {
            this.name = "铜"
            mDataList.add(this)
        }


        // Matches entries by name; names absent from the caller's list stay unselected, and if the
        // caller lists a name twice, the later flag wins. A caller select-all entry also matches,
        // but its flag is recomputed below.
        mDataList.forEach {
            list.forEach { selectEntity ->
                if (it.name.equals(selectEntity.name)) {
                    it.isSelected = selectEntity.isSelected
                    mDataList[mDataList.indexOf(it)] = it
                }
            }
        }

        // The flag starts true and turns false if any material entry is unticked: five ticked
        // materials tick select-all, four do not, and an empty caller list leaves it unticked.
        var isAllCheck = true

        mDataList.forEach {
            if (!it.isAll && !it.isSelected) {
                isAllCheck = false
                return@forEach
            }
        }

        mDataList.forEach {
            if (it.isAll) {
                it.isSelected = isAllCheck
                mDataList[mDataList.indexOf(it)] = it
            }
        }

    }
}
