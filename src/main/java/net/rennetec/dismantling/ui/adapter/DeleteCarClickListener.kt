/*
 * Acts as an item child click listener for a customer's car list. It asks for confirmation before
 * deleting the car at the tapped position. The position is handed to the dialog's confirm listener
 * along with this object.
 */
package net.rennetec.dismantling.ui.adapter

import android.app.Dialog
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coder.zzq.smartshow.dialog.SmartDialog

import net.rennetec.base.BaseActivity
import net.rennetec.dismantling.data.request.AddTrailerDispatchReq
import net.rennetec.dismantling.utils.DialogUtils

internal class DeleteCarClickListener(
    internal val adapter: AddTrailerDispatchAdapter,
    internal val item: AddTrailerDispatchReq.CustomerListItem,
    internal val itemAdapter: AddTrailerDispatchItemAdapter
) : OnItemChildClickListener {

    override fun onItemChildClick(
        baseAdapter: BaseQuickAdapter<*, *>,
        childView: View,
        position: Int
    ) {
        // When the customer is marked isReturn, taps are ignored and no dialog appears.
        if (!item.isReturn) {
            val dialog = DialogUtils.getConfirmDialog(
                "确认删除?",
                DeleteCarConfirmListener<SmartDialog<Dialog>>(this, position)
            )
            dialog?.showInActivity(adapter.context as BaseActivity)
        }
    }
}
