/*
 * Asks the user for a return reason and hands it to the caller. showDialog stores the listener
 * before showing. The confirm button is the only view wired for clicks. onViewClicked passes the
 * remark text to onChoose only when it is non-empty; otherwise it shows a toast and keeps the
 * dialog open.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.dialog_return_procedures.*
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.interfaces.ISelectListener

class ReturnProcedureDialog : BaseFragmentDialog() {
    /**
     * Defaults to a no-op listener, so a confirm tap still has a listener to call if showDialog
     * did not supply one.
     */
    private var mListener: ISelectListener<String> = object :ISelectListener<String>{
        override fun onChoose(t: String) {
        }

        override fun onCancel() {
        }
    }

    fun showDialog(manager: FragmentManager, listener: ISelectListener<String>) {
        mListener = listener
        showDialog(manager)
    }

    override fun bindLayout(): Int {
        return R.layout.dialog_return_procedures
    }

    override fun initView(contentView: View) {
        // Registers the button with the base class, so its taps reach onViewClicked.
        setOnClickListener(view?.findViewById<TextView>(R.id.mConfirmBtn))
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getHeight(): Int {
        return ScreenUtils.getScreenHeight() / 3
    }

    override fun getWidth(): Int {
        // Uses integer math: a 1080 px screen gives 1080 / 10 * 9 = 972.
        return ScreenUtils.getScreenWidth() / 10 * 9
    }

    override fun cancelable(): Boolean {
        return true
    }
    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mConfirmBtn -> {
                // An empty remark blocks the confirm; the dialog closes only after a reason has
                // been passed on.
                if (StringUtils.isEmpty(mRemarkLay.remarks)) {
                    ToastUtils.showLong("请输入退回原因")
                } else {
                    mListener.onChoose(mRemarkLay.remarks)
                    dismissDialog()
                }
            }
        }
    }
}
