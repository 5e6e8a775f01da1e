/*
 * Launch screen that gates entry to the app behind three steps run in order: the user agreement,
 * runtime permissions for phone, storage and location, and an update check through
 * SplashPresenter. doBusiness starts this chain only on a splash that is not finishing. Declining
 * the agreement, cancelling the permission prompt or denying the request exits the app. The
 * presenter answers through onGetData, onNeedUpdate or onGo2Next, which show version text, show an
 * update dialog or move on to the next activity.
 */
package net.rennetec.dismantling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.NotificationDialog
import kotlinx.android.synthetic.main.activity_splash.*
import net.rennetec.base.BaseActivity
import net.rennetec.dismantling.R
import net.rennetec.dismantling.base.BaseMvpActivity
import net.rennetec.dismantling.data.response.UpdateResp
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.mvp.presenter.SplashPresenter
import net.rennetec.dismantling.mvp.view.SplashView
import net.rennetec.dismantling.ui.dialog.AgreementDialog
import net.rennetec.dismantling.ui.dialog.PermissionDialog
import net.rennetec.dismantling.ui.dialog.UpdateDialog
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.PreferenceUtil

class SplashActivity : BaseMvpActivity<SplashPresenter>(), SplashView{
    override fun isStatusDark(): Boolean {
        return true
    }
    override fun bindLayout(): Int {
        return R.layout.activity_splash
    }

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter()
    }

    /**
     * Hides the status bar and switches to full screen so the splash layout covers the whole
     * display.
     */
    override fun initBar() {
        BarUtils.setStatusBarVisibility(this, false)
        ScreenUtils.setFullScreen(this)
    }

    override fun initTitle() {

    }

    /**
     * A duplicate splash finishes here. super.onCreate still runs, as Android requires, but
     * doBusiness starts nothing on a finishing splash.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = getIntent()
        // Any of three checks ends the launch: the intent brought an existing instance to the
        // front, the splash is not the root of its task, or it is a non-root launcher MAIN start.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        }
        if (!isTaskRoot()) {
            finish()
        }
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
            val action = intent.action
            if (action != null) {
                if (action == Intent.ACTION_MAIN) {
                    finish()
                }
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun doBusiness(bundle: Bundle?) {
        if (isFinishing) return
        // The agreement flag in preferences is read first. Accepting continues to checkPermission,
        // declining exits, and onCancel does nothing.
        if (!PreferenceUtil.get().agreement) {
            AgreementDialog(object : ISelectListener<Boolean> {
                override fun onChoose(t: Boolean) {
                    if (t) {
                        checkPermission()
                    }else {
                        AppUtils.exitApp()
                    }
                }

                override fun onCancel() {

                }

            }).showDialog(supportFragmentManager)
        }else {
            checkPermission()
        }
    }

    private fun checkPermission() {
        // getData runs directly only when all three permission groups are granted. Otherwise an
        // explanatory dialog comes first.
        if (!PermissionUtils.isGranted(PermissionConstants.PHONE, PermissionConstants.STORAGE, PermissionConstants.LOCATION)) {
            PermissionDialog(object : ISelectListener<Boolean> {
                override fun onChoose(t: Boolean) {
                    // The runtime request runs whatever value t carries. Only the dialog's
                    // onCancel exits without asking.
                    PermissionUtils.permission(PermissionConstants.PHONE, PermissionConstants.STORAGE, PermissionConstants.LOCATION)
                        .callback(object : PermissionUtils.SimpleCallback {
                            override fun onGranted() {
                                getData()
                            }

                            override fun onDenied() {
                                // A denial shows a notice whose button dismisses it and then exits
                                // the app.
                                DialogUtils.getNotificationDialog("需要权限才能使用", DialogBtnClickListener<NotificationDialog> { dialog, which, key ->
                                    dialog?.dismiss()
                                    AppUtils.exitApp()
                                })?.showInActivity(this@SplashActivity)
                            }

                        }).request()
                }

                override fun onCancel() {
                    AppUtils.exitApp()
                }

            }).showDialog(supportFragmentManager)
        }else {
            getData()
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

    }

    fun getData() {
        mPresenter.checkUpdate(this)
    }

    override fun onGetData(data: UpdateResp.Data?) {
        // Shows the installed version name and the release time from the response. If data is
        // null, the release label is followed by the text null.
        SpanUtils.with(mVersion)
            .appendLine("当前版本号 : " + AppUtils.getAppVersionName())
            .append("发版时间 : " + data?.createTime)
            .create()
    }

    override fun onNeedUpdate(updateInfo: UpdateResp.Data?) {
        // Choosing in the update dialog does nothing here. Cancelling it finishes every activity,
        // which closes the app.
        UpdateDialog().showDialog(supportFragmentManager, updateInfo!!, object : ISelectListener<String> {
            override fun onChoose(t: String) {

            }

            override fun onCancel() {
                ActivityUtils.finishAllActivities()
            }

        })
    }

    override fun onGo2Next(java: Class<out BaseActivity>) {
        startActivity(java, null, true)
    }
}
