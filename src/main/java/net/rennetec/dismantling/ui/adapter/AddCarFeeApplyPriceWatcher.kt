/*
 * Watches a fee item's price input and checks every edit against the item's residual value, which
 * is converted from fen to yuan for the comparison. If the entered deduction is larger, a
 * notification dialog appears and the item keeps its old amount. Confirming the dialog resets the
 * input to "0", which runs this watcher again. Otherwise the amount is stored on the item in fen
 * and the adapter is asked to refresh.
 */
package net.rennetec.dismantling.ui.adapter

import android.text.Editable
import android.text.TextWatcher

import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.NotificationDialog

import net.rennetec.base.BaseActivity
import net.rennetec.dismantling.data.request.AddCarFeeApplyReq
import net.rennetec.dismantling.utils.CalculateUtils
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonInputItem

internal class AddCarFeeApplyPriceWatcher(private val adapter: AddCarFeeApplyAdapter, private val item: AddCarFeeApplyReq.CarFeeApplyItem,
                                         private val mItemPrice: CommonInputItem) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The deduction must not exceed the residual value; otherwise warn and reset the input
        val sub = CalculateUtils.strSub(CommonUtils.fen2Yuan(item.residualValueAmount), mItemPrice.inputText, 3)
        if (CommonUtils.formatDouble(sub) < 0) {
            val notificationDialog = DialogUtils.getNotificationDialog("扣减金额不能大于残值金额", object : DeductionOverLimitListener() {})
            notificationDialog?.showInActivity(adapter.context as BaseActivity)
            // Returning here leaves truckFee at its previous value, so a rejected amount never
            // reaches the item.
            return
        }
        item.truckFee = CommonUtils.yuan2Fen(mItemPrice.inputText)
        // The same item reference is written back at its own index, so the list entry stays the
        // object the watcher holds.
        adapter.data[adapter.data.indexOf(item)] = item
        adapter.refreshView()
    }

    /**
     * Declared open and inner so the anonymous subclass above can be created and can still reach
     * this watcher's mItemPrice.
     */
    internal open inner class DeductionOverLimitListener :DialogBtnClickListener<NotificationDialog>{
        override fun onBtnClick( dialog: NotificationDialog, position: Int, payload: Any?) {
            dialog.dismiss()
            // Setting "0" fires afterTextChanged again, which then stores a zero amount on the
            // item.
            mItemPrice.setInputText("0")
        }
    }
}
