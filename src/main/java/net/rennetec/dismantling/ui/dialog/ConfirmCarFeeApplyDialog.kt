/*
 * Shows a dialog where the user picks a pricing mode (per ton or per unit) and enters a unit price
 * for a car fee, then hands both to a listener. Picking from the list stores the chosen option in
 * mCostTypeEntity and updates the row text and the price unit label. Confirm runs checkData, which
 * reads that field and the price input. If the check fails, a notification dialog shows the
 * message. If it passes, a second confirmation dialog must be accepted before onConfirm fires and
 * this dialog closes.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ScreenUtils
import com.coder.zzq.smartshow.dialog.ClickListDialog
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.coder.zzq.smartshow.dialog.NotificationDialog
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.entity.OptionEntity
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem

//确认收车费用申请单价
class ConfirmCarFeeApplyDialog(val listener: IConfirmListener? = null) : BaseFragmentDialog() {

    //计价方式实体
    private var mCostTypeEntity: OptionEntity? = null

    override fun bindLayout(): Int {
        return R.layout.dialog_confirm_car_fee_apply
    }

    override fun initView(contentView: View) {
        setOnClickListener(requireView().findViewById<CommonItem>(R.id.mCostType))
        setOnClickListener(requireView().findViewById<TextView>(R.id.mConfirmBtn))
        setOnClickListener(requireView().findViewById<TextView>(R.id.mCancelBtn))
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getWidth(): Int {
        // Integer division runs before the multiply, so the width is truncated: a 1080 px screen
        // gives 1080/5 = 216, then 216*4 = 864 px.
        return ScreenUtils.getAppScreenWidth()/5*4
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Returning false means the Cancel button, which reports onCancel, is the shown way to leave
     * without confirming.
     */
    override fun cancelable(): Boolean {
        return false
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mCostType -> {
                choosePriceType()
            }
            R.id.mConfirmBtn -> {
                // An empty string means both checks passed. On failure, checkData runs again below
                // to get the message text.
                if (checkData().isEmpty()) {
                    DialogUtils.getConfirmDialog("收车类型和价格提交后，将不能修改，请确认是否正确?",object : DialogBtnClickListener<EnsureDialog> {
                        override fun onBtnClick(dialog: EnsureDialog?, position: Int, payload: Any?) {
                            dialog?.dismiss()
                            // The !! holds because checkData only returns empty when a pricing
                            // mode was chosen. The raw input text is passed on, not the parsed
                            // number.
                            listener?.onConfirm(requireView().findViewById<CommonInputItem>(R.id.mCostPrice).getInputText(), mCostTypeEntity!!)
                            dismissDialog()
                        }
                    })?.showInFragment(this as Fragment)
                } else {
                    DialogUtils.getNotificationDialog(checkData(),object : DialogBtnClickListener<NotificationDialog> {
                        override fun onBtnClick(dialog: NotificationDialog, position: Int, payload: Any?) {
                            dialog.dismiss()
                        }
                    })?.showInFragment(this as Fragment)
                }
            }
            R.id.mCancelBtn -> {
                // The listener hears about the cancel before the dialog is dismissed.
                listener?.onCancel()
                dismissDialog()
            }
        }
    }

    //选择计价方式
    private fun choosePriceType() {
        val list = ArrayList<OptionEntity>()
        list.add(OptionEntity().setData("1", "按吨"))
        list.add(OptionEntity().setData("2", "按台"))
        DialogUtils.getListDialog("选择计价方式",list,object : ClickListDialog.OnItemClickListener{
            override fun onItemClick(dialog: ClickListDialog, position: Int, item: Any?) {
                dialog.dismiss()
                // The cast holds because the list built above contains only OptionEntity items.
                mCostTypeEntity = item as OptionEntity
                showCostType()
            }
        })?.showInFragment(this as Fragment)
    }

    private fun showCostType() {
        if (mCostTypeEntity != null) {
            requireView().findViewById<CommonItem>(R.id.mCostType).setRightText(mCostTypeEntity?.name)
            // Code "1" (per ton) gets the per-ton unit; any other code gets the per-unit label.
            requireView().findViewById<CommonInputItem>(R.id.mCostPrice).setUnitTxt(if (mCostTypeEntity?.code == "1") "元/吨" else " 元/台")
        }
    }

    /**
     * Both checks run and the later one overwrites the earlier. With no mode chosen and a price of
     * 0, only the price message is returned.
     */
    private fun checkData(): String {
        var msg = ""
        if (mCostTypeEntity == null) {
            msg = "请选择计价方式"
        }

        val price = CommonUtils.formatDouble(requireView().findViewById<CommonInputItem>(R.id.mCostPrice).getInputText())
        // Zero and negative prices are rejected.
        if (price <= 0) {
            msg = "请输入车辆单价"
        }
        return msg
    }

    /**
     * onConfirm receives the unparsed price text and the chosen option. onCancel is called only
     * from the Cancel button.
     */
    interface IConfirmListener {
        fun onConfirm(price: String, costType: OptionEntity)
        fun onCancel()
    }

}
