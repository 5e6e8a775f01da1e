/*
 * On confirmation, removes the clicked item from the adapter's list, rebinds the list and signals
 * the adapter's listener once the list is empty.
 */
package net.rennetec.dismantling.ui.adapter

import android.app.Dialog

import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.coder.zzq.smartshow.dialog.SmartDialog

internal class ConfirmDeleteDialogListener<D : SmartDialog<Dialog>>(private val outer: ConfirmDeleteClickListener) :
    DialogBtnClickListener<EnsureDialog> {
    override fun onBtnClick(dialog: EnsureDialog?, index: Int, payload: Any?) {
        dialog?.dismiss()
        val i = outer.adapter.data.indexOf(outer.item)
        // A missing item, for instance one already removed by an earlier confirm, ends the handler
        // without changing the list.
        if (i < 0) return
        outer.adapter.data.removeAt(i)
        outer.adapter.setList(outer.adapter.data)
        if (outer.adapter.data.isEmpty()) {
            // Reached only when this removal left no entries.
            outer.adapter.listener.onFinish()
        }
    }
}
