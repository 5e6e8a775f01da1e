/*
 * Collects a mobile number and an SMS code and hands them back as a LoginReq. showDialog must be
 * used to open it, because it stores the listener that the confirm and cancel buttons report to.
 * The get-code button sends a GET request carrying the number and only toasts the outcome. Confirm
 * checks that both fields are filled, then dismisses the dialog before passing the request on.
 * Cancel dismisses the dialog and calls onCancel.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseGetRequest
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.LoginReq
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.net.HttpUtil
import net.rennetec.dismantling.net.NetError

/**
 * 手机号 + 短信验证码登录对话框,确认后返回 LoginReq{mobile, sms}
 */
class PhoneLoginDialog : BaseFragmentDialog() {

    /**
     * When null, confirm and cancel still dismiss the dialog but report to no one.
     */
    private var mListener: ISelectListener<LoginReq>? = null

    fun showDialog(manager: FragmentManager?, listener: ISelectListener<LoginReq>) {
        mListener = listener
        super.showDialog(manager)
    }

    override fun bindLayout(): Int {
        return R.layout.dialog_phone_login
    }

    override fun initView(contentView: View?) {
        setOnClickListener(requireView().findViewById(R.id.mGetCodeBtn))
        setOnClickListener(requireView().findViewById(R.id.mConfirmBtn))
        setOnClickListener(requireView().findViewById(R.id.mCancelBtn))
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Read and trimmed at every call, so a number made of spaces counts as empty.
     */
    private fun getMobile(): String {
        return requireView().findViewById<EditText>(R.id.mMobileInput).text.toString().trim()
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mGetCodeBtn -> {
                if (StringUtils.isEmpty(getMobile())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                getCode(getMobile())
            }
            R.id.mConfirmBtn -> {
                val sms = requireView().findViewById<EditText>(R.id.mCodeInput).text.toString().trim()
                if (StringUtils.isEmpty(getMobile())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                if (StringUtils.isEmpty(sms)) {
                    ToastUtils.showShort("请输入验证码")
                    return
                }
                val request = LoginReq()
                request.mobile = getMobile()
                request.sms = sms
                // The dialog is dismissed before onChoose runs, so the listener acts with it
                // already gone.
                dismissDialog()
                mListener?.onChoose(request)
            }
            R.id.mCancelBtn -> {
                dismissDialog()
                mListener?.onCancel()
            }
        }
    }

    // 发送短信验证码
    private fun getCode(mobile: String) {
        // The local class's mobile field carries the number in the request handed to
        // HttpUtil.getRequest.
        class Request : BaseGetRequest(HttpUrl.GET_CODE_SIM) {
            var mobile: String? = null
        }

        val request = Request()
        request.mobile = mobile
        HttpUtil.getRequest(this, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                ToastUtils.showShort("验证码已发送")
            }

            override fun onFail(e: Exception?) {
                // NetError turns the failure into the message shown in the toast.
                ToastUtils.showShort(NetError(e).errMsgString)
            }
        })
    }
}
