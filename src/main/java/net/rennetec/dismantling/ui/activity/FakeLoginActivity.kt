/*
 * Handles login by phone number and password. When the screen starts it closes every other
 * activity. The confirm button passes both inputs to the presenter, which then calls back either
 * to open role selection or to open the home screen.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.android.synthetic.main.activity_fake_login.*
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.mvp.presenter.FakeLoginPresenter
import net.rennetec.dismantling.mvp.view.FakeLoginView

class FakeLoginActivity : BaseMvpActivity<FakeLoginPresenter>(), FakeLoginView {
    override fun bindLayout(): Int {
        return R.layout.activity_fake_login
    }

    override fun initTitle() {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setOnClickListener(mConfirmBtn)
    }

    override fun doBusiness(bundle: Bundle?) {
        // This leaves this screen as the only activity, so going back after a logout cannot reach
        // older screens.
        ActivityUtils.finishAllActivitiesExceptNewest()
    }

    override fun createPresenter(): FakeLoginPresenter {
        return FakeLoginPresenter()
    }

    override fun onNeedSelectRole() {
        startActivity(ChangeRoleActivity::class.java, null, true)
    }

    override fun onLoginSuccess(authInfo: AuthResp?) {
        startActivity(HomeActivity::class.java, null, true)
    }

    override fun onViewClicked(view: View?) {
        // Only mConfirmBtn is registered in initView, so any click here starts a login with the
        // current input text.
        mPresenter.login(
                this,
                mPhoneInput.inputText,
                mPasswordInput.inputText
        )
    }
}
