/*
 * Handles the delete tap on a return-car row by showing a confirmation dialog. The dialog's
 * confirm listener receives this object and reaches the adapter and item through it.
 */
package net.rennetec.dismantling.ui.adapter

import android.app.Dialog
import android.view.View

import com.coder.zzq.smartshow.dialog.SmartDialog

import net.rennetec.base.BaseActivity
import net.rennetec.dismantling.data.response.ReturnCarListResp2
import net.rennetec.dismantling.utils.DialogUtils

internal class ConfirmDeleteClickListener(
    internal val adapter: AddReturnCarItemAdapter,
    internal val item: ReturnCarListResp2.Data
) : View.OnClickListener {

    override fun onClick(view: View) {
        val dialog = DialogUtils.getConfirmDialog(
            "确认删除?",
            ConfirmDeleteDialogListener<SmartDialog<Dialog>>(this)
        )
        // The adapter's context must be a BaseActivity for this cast; nothing is shown when
        // getConfirmDialog returns null.
        dialog?.showInActivity(adapter.context as BaseActivity)
    }
}
