/*
 * Opens a list dialog of the adapter's reasonList. The chosen reason is written into mItemReason
 * by ReasonItemClickListener.
 */
package net.rennetec.dismantling.ui.adapter

import android.view.View

import net.rennetec.base.BaseActivity
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonInputItem

internal class ReasonClickListener(
    internal val adapter: AddReturnCarItemAdapter,
    internal val mItemReason: CommonInputItem
) : View.OnClickListener {

    override fun onClick(view: View) {
        val dialog =
            DialogUtils.getListDialog("请选择", adapter.reasonList, ReasonItemClickListener(this))
        dialog?.showInActivity(adapter.context as BaseActivity)
    }
}
