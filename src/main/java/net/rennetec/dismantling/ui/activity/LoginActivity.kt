/*
 * Runs the login screen, offering WeChat and phone login, both of which finish in a shared
 * company-choice dialog. On start it hides the status bar, goes full screen and closes every other
 * activity, so this one is left alone. The WX button opens the company dialog with no request. The
 * phone button first opens PhoneLoginDialog and hands its LoginReq to the same company dialog.
 * That dialog's listener calls the presenter's wxLogin or phoneLogin, and the presenter answers
 * through onLoginSuccess or onNeedSelectRole, each of which closes the dialog and moves on to the
 * next screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import kotlinx.android.synthetic.main.activity_login.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.request.LoginReq
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.data.response.LoginCompanyResp
import net.rennetec.dismantling.interfaces.ILoginListener
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.mvp.presenter.LoginPresenter
import net.rennetec.dismantling.mvp.view.LoginView
import net.rennetec.dismantling.net.WebRouter
import net.rennetec.dismantling.ui.dialog.ChooseLoginCompanyDialog
import net.rennetec.dismantling.ui.dialog.PhoneLoginDialog

class LoginActivity : BaseMvpActivity<LoginPresenter>(), LoginView {

    /**
     * Built once in initView and reused by both login paths, so the presenter callbacks can
     * dismiss whichever one is open.
     */
    private var mChooseCompanyDialog: ChooseLoginCompanyDialog? = null

    override fun bindLayout(): Int = R.layout.activity_login

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    override fun initTitle() {}

    /**
     * Status bar hidden and full screen, with no title bar to set up here.
     */
    override fun initBar() {
        BarUtils.setStatusBarVisibility(this, false)
        ScreenUtils.setFullScreen(this)
    }

    override fun doBusiness(bundle: Bundle?) {
        // Leaves this activity as the only one running, so leaving login does not drop the user
        // back into an earlier session.
        ActivityUtils.finishAllActivitiesExceptNewest()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        val layoutParams = mLogoHint.layoutParams as RelativeLayout.LayoutParams
        // Puts the logo hint a fifth of the way down, e.g. a 2000 px tall app screen gives a 400
        // px top margin.
        layoutParams.topMargin = ScreenUtils.getAppScreenHeight() / 5
        setOnClickListener(mLoginBtnWX)
        setOnClickListener(mLoginBtnPhone)
        mChooseCompanyDialog = ChooseLoginCompanyDialog(object : ILoginListener {
            override fun onWxLogin(data: LoginCompanyResp.Data) {
                mPresenter.wxLogin(mActivity, data)
            }

            override fun onPhoneLogin(request: LoginReq) {
                // The presenter's phoneLogin is given the activity as a LifecycleOwner.
                mPresenter.phoneLogin(mActivity as LifecycleOwner, request)
            }
        })
        //文本超链接
        SpanUtils.with(mInfoTxt)
            .append("登录即表示同意")
            .append("用户协议")
            .setClickSpan(ColorUtils.getColor(R.color.text_color_blue), false, View.OnClickListener {
                // Each click span opens its own agreement page in WebActivity.
                WebActivity.startActivity(WebRouter.agreementUser)
            })
            .append("和")
            .append("隐私政策")
            .setClickSpan(ColorUtils.getColor(R.color.text_color_blue), false, View.OnClickListener {
                WebActivity.startActivity(WebRouter.agreementPrivacy)
            }).create()
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mLoginBtnWX -> {
                // A null request opens the company dialog for the WeChat path.
                mChooseCompanyDialog?.showDialog(supportFragmentManager, null)
            }
            R.id.mLoginBtnPhone -> {
                val phoneLoginDialog = PhoneLoginDialog()
                phoneLoginDialog.showDialog(supportFragmentManager, object : ISelectListener<LoginReq> {
                    override fun onChoose(t: LoginReq) {
                        // The phone number request entered in the first dialog is passed on, so
                        // the company dialog can finish a phone login.
                        mChooseCompanyDialog?.showDialog(supportFragmentManager, t)
                    }

                    override fun onCancel() {}
                })
            }
        }
    }

    override fun onLoginSuccess(msg: AuthResp?) {
        mChooseCompanyDialog?.dismissDialog()
        // The dialog is dismissed before navigating, so it is not left attached to the screen
        // being replaced.
        startActivity(HomeActivity::class.java, null, true)
    }

    override fun onNeedSelectRole() {
        mChooseCompanyDialog?.dismissDialog()
        // Account needs a role chosen first, so the user goes to ChangeRoleActivity instead of the
        // home screen.
        startActivity(ChangeRoleActivity::class.java, null, true)
    }
}
