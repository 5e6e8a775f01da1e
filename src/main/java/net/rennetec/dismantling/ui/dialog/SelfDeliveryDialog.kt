/*
 * Two-button dialog that reports confirm or cancel to the caller's listener and closes after
 * either. The listener is set by showDialog, and both buttons are routed through the base class
 * click handling.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.interfaces.ISelectListener

class SelfDeliveryDialog : BaseFragmentDialog() {
    /**
     * Set by showDialog; a click handled before that throws on this uninitialized lateinit field.
     */
    private lateinit var mListener: ISelectListener<Any>

    fun showDialog(manager: FragmentManager?, listener: ISelectListener<Any>) {
        super.showDialog(manager)
        mListener = listener
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun bindLayout(): Int {
        return R.layout.dialog_self_delivery
    }

    override fun initView(contentView: View) {
        setOnClickListener(view?.findViewById<TextView>(R.id.mConfirmBtn))
        setOnClickListener(view?.findViewById<TextView>(R.id.mCancelBtn))
    }

    override fun getWidth(): Int {
        // Two thirds of the app screen width in integer math, for example 1080 / 3 * 2 = 720.
        return ScreenUtils.getAppScreenWidth() / 3 * 2;
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                // Confirm passes the base class's mContext as the chosen value.
                mListener.onChoose(mContext)
            }
            R.id.mCancelBtn -> {
                mListener.onCancel()
            }
        }
        // Runs after either button, so both confirm and cancel close the dialog.
        dismissDialog()
    }

}
