/*
 * Handles the delete tap in one customer's car list. It asks for confirmation, then removes the
 * car at the tapped position from item.carList and reloads itemAdapter with the shorter list. The
 * outer adapter is used only for its context, which must be a BaseActivity.
 */
package net.rennetec.dismantling.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog

import net.rennetec.base.BaseActivity
import net.rennetec.dismantling.data.request.AddTrailerDispatchReq
import net.rennetec.dismantling.utils.DialogUtils

internal class TrailerDispatchDetailItemClickListener(
    private val adapter: TrailerDispatchDetailAdapter,
    private val item: AddTrailerDispatchReq.CustomerListItem,
    private val itemAdapter: TrailerDispatchDetailItemAdapter
) : OnItemChildClickListener {

    override fun onItemChildClick(
        baseAdapter: BaseQuickAdapter<*, *>,
        childView: View,
        position: Int
    ) {
        // If the dialog comes back null, nothing is shown and no car is removed.
        DialogUtils.getConfirmDialog("确认删除?", object : DialogBtnClickListener<EnsureDialog> {
            override fun onBtnClick(dialog: EnsureDialog?, extra1: Int, extra2: Any?) {
                dialog?.dismiss()
                // Example: with three cars, confirming at position 1 leaves two, and itemAdapter
                // shows those two.
                item.carList.remove(item.carList[position])
                itemAdapter.setList(item.carList)
            }
        })?.showInActivity(adapter.context as BaseActivity)
    }

}
