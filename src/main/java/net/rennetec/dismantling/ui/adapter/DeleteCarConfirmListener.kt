/*
 * Deletes the car at the position captured at tap time from the customer's carList, then rebinds
 * the item adapter with that same list.
 */
package net.rennetec.dismantling.ui.adapter

import android.app.Dialog

import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.coder.zzq.smartshow.dialog.SmartDialog

internal class DeleteCarConfirmListener<D : SmartDialog<Dialog>>(
    private val outer: DeleteCarClickListener,
    private val position: Int
) :
    DialogBtnClickListener<EnsureDialog> {
    override fun onBtnClick(dialog: EnsureDialog?, index: Int, payload: Any?) {
        dialog?.dismiss()
        // The list entry is looked up by index and then removed as an element.
        outer.item.carList.remove(outer.item.carList[position])
        outer.itemAdapter.setList(outer.item.carList)
    }
}
