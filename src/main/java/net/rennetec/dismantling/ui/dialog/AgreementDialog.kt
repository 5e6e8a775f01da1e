/*
 * Shows the user-agreement and privacy prompt as a wrap-content dialog and reports the user's
 * choice to an optional ISelectListener. The description is built once in initView, with two
 * tappable links that open the agreement pages in WebActivity. Confirming records agreement
 * through PreferenceUtil and closes the dialog. Cancelling only reports false and leaves the
 * dialog open, so the listener decides what follows.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils

import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.net.WebRouter
import net.rennetec.dismantling.ui.activity.WebActivity
import net.rennetec.dismantling.utils.PreferenceUtil

class AgreementDialog(val listener: ISelectListener<Boolean>? = null) : BaseFragmentDialog() {

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun getHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun bindLayout(): Int {
        return R.layout.dialog_agreement
    }

    override fun initView(contentView: View?) {
        // Both buttons are registered with the base dialog's click handling, which hands their
        // clicks to onViewClicked below.
        setOnClickListener(view!!.findViewById<TextView>(R.id.mConfirmBtn))
        setOnClickListener(view!!.findViewById<TextView>(R.id.mCancelBtn))
        val mDescTxt = contentView!!.findViewById<TextView>(R.id.mDescTxt)
        // Each setClickSpan applies to the piece appended just before it, so only the two
        // bracketed titles are tappable and shown in blue. The surrounding text is plain.
        SpanUtils.with(mDescTxt)
            .appendLine("请你务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款,包括但不限于:为了向你提供即时通讯、内容分享等服务,我们需要收集你的设备信息、操作日志等个人信息。你可以在\"设置\"中查看、变更、删除个人信息并管理你的授权")
            .append("你可阅读")
            .append("《服务协议》")
            .setClickSpan(ColorUtils.getColor(R.color.text_color_blue), false) {
                WebActivity.startActivity(WebRouter.agreementUser)
            }
            .append("和")
            .append("《隐私政策》")
            .setClickSpan(ColorUtils.getColor(R.color.text_color_blue), false) {
                WebActivity.startActivity(WebRouter.agreementPrivacy)
            }
            .append("了解详细信息。如你同意,请点击\"同意\"开始接受我们的服务")
            .create()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mCancelBtn -> {
                listener?.onChoose(false)
            }
            R.id.mConfirmBtn -> {
                // The listener hears true before the agreement flag is saved and the dialog is
                // dismissed.
                listener?.onChoose(true)
                PreferenceUtil.get().setAgreement()
                dismissDialog()
            }
        }
    }

}
