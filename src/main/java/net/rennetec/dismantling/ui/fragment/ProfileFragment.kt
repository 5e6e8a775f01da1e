/*
 * Runs the profile screen. initView binds the clicks for the menu rows and fills them from stored
 * login data: version, position, name and phone, current role and avatar. It hides the debug entry
 * unless Constants.DEBUG is set and builds the progress dialogs. ProfilePresenter handles cache
 * size, cache clearing, the update check and logout, and reports back through the ProfileView
 * callbacks at the bottom. The other rows only open activities or web pages. Because initView
 * creates mCleaningDialog, clearCache and onClearCache depend on initView having run first.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.LoadingDialog

import net.rennetec.base.BaseMvpFragment
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.data.response.UpdateResp
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.mvp.presenter.ProfilePresenter
import net.rennetec.dismantling.mvp.view.ProfileView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.WebRouter
import net.rennetec.dismantling.ui.activity.ChangeRoleActivity
import net.rennetec.dismantling.ui.activity.DebugActivity
import net.rennetec.dismantling.ui.activity.FeedBackActivity
import net.rennetec.dismantling.ui.activity.PrintListActivity
import net.rennetec.dismantling.ui.activity.WebActivity
import net.rennetec.dismantling.ui.dialog.UpdateDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.DialogUtils
import net.rennetec.dismantling.utils.ImageUtil
import net.rennetec.dismantling.utils.PreferenceUtil
import net.rennetec.dismantling.utils.PrintUtil
import net.rennetec.dismantling.widget.CommonItem

/**
 * 功能描述:个人中心Fragment
 */
class ProfileFragment : BaseMvpFragment<ProfilePresenter>(), ProfileView {

    private lateinit var mLoadingDialog: LoadingDialog
    /**
     * mExitDialog and mCleaningDialog are assigned in initDialog, so using them before initView
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mExitDialog: LoadingDialog
    private lateinit var mCleaningDialog: LoadingDialog

    override fun bindLayout(): Int {
        return R.layout.fragment_profile
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun createPresenter(): ProfilePresenter {
        return ProfilePresenter()
    }

    override fun initView(view: View?) {
        // Registers every row whose id onViewClicked handles; a row must be registered here for
        // its tap to reach that method.
        setOnClickListener(requireView().findViewById(R.id.mClearCacheBtn))
        setOnClickListener(requireView().findViewById(R.id.mCheckVersionBtn))
        setOnClickListener(requireView().findViewById(R.id.mChangeRoleBtn))
        setOnClickListener(requireView().findViewById(R.id.mFeedBackBtn))
        setOnClickListener(requireView().findViewById(R.id.mAboutUsBtn))
        setOnClickListener(requireView().findViewById(R.id.mDebugBtn))
        setOnClickListener(requireView().findViewById(R.id.mLogoutBtn))
        setOnClickListener(requireView().findViewById(R.id.mPrintBtn))
        setOnClickListener(requireView().findViewById(R.id.mServiceBtn1))
        setOnClickListener(requireView().findViewById(R.id.mServiceBtn2))

        //检查升级功能
        requireView().findViewById<CommonItem>(R.id.mCheckVersionBtn)
            .setRightText(AppUtils.getAppVersionName())

        //用户信息相关显示
        val user: AuthResp.Data? = PreferenceUtil.get().userInfo?.data
        // user is null when no login info is stored, and the null-safe chain then leaves position
        // and avatar null.
        val extendProperty: AuthResp.ExtendProperty? = user?.extendProperty

        //职位
        requireView().findViewById<TextView>(R.id.mUserDuty).text = extendProperty?.position
        //用户名
        var userName = "${user?.name}  ${user?.mobile}"
        // Name and mobile are separated by two spaces, as in "Name  Mobile". If user is null, the
        // templates render "null  null".
        requireView().findViewById<TextView>(R.id.mUserName).text = userName
        //当前角色
        requireView().findViewById<CommonItem>(R.id.mChangeRoleBtn)
            .setRightText(CommonUtils.getCurrentRoleName())
        //显示头像
        ImageUtil.loadImage(
            view?.context,
            extendProperty?.avatar,
            requireView().findViewById(R.id.mUserAvatar)
        )

        // The debug entry is visible only when Constants.DEBUG is true.
        requireView().findViewById<CommonItem>(R.id.mDebugBtn)
            .setVisibility(if (Constants.DEBUG) View.VISIBLE else View.GONE)

        // This must run before the clear-cache row can be tapped, because clearCache shows
        // mCleaningDialog.
        initDialog()
    }

    /**
     * Asks the presenter for the cache size, which arrives in onGetCacheInfo and fills the
     * clear-cache row.
     */
    override fun doBusiness() {
        mPresenter.getCacheInfo()
    }

    private fun initDialog() {
        // Neither dialog can be closed with the back button or by tapping outside it, so each
        // stays up until code dismisses it.
        mExitDialog =
            LoadingDialog().cancelable(false).cancelableOnTouchOutside(false).middle().message("正在退出")
        mCleaningDialog =
            LoadingDialog().cancelable(false).cancelableOnTouchOutside(false).middle()
                .message("正在清理")

    }

    override fun requestData() {}

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mClearCacheBtn -> {
                clearCache()
            }
            R.id.mCheckVersionBtn -> {
                // Passes this fragment as the view, so the result arrives in onNeedUpdate.
                mPresenter.checkUpdate(this)
            }
            R.id.mChangeRoleBtn -> {
                mActivity.startActivity(ChangeRoleActivity::class.java)
            }
            R.id.mLogoutBtn -> {
                // Logout happens only after the user confirms. The confirm button dismisses the
                // dialog and then asks the presenter to log out, and the outcome comes back
                // through onLogout. Cancel only dismisses the dialog.
                val dialog = DialogUtils.getConfirmDialog(
                    "确认退出?", StringUtils.getString(R.string.profile_exit_content), "退出登录",
                    DialogBtnClickListener { smartDialog, _, _ ->
                        smartDialog.dismiss()
                        mPresenter.logout(mActivity)
                    }, StringUtils.getString(R.string.cancel),
                    DialogBtnClickListener { smartDialog, _, _ -> smartDialog.dismiss() }
                )
                // If getConfirmDialog returns null, no dialog is shown and the tap does nothing.
                dialog?.showInActivity(mActivity)
            }
            R.id.mFeedBackBtn -> {
                //意见反馈
                mActivity.startActivity(FeedBackActivity::class.java)
            }
            R.id.mAboutUsBtn -> {
                //关于我们
                WebActivity.startActivity(
                    "https://www.xiaopiu.com/h5/byId?type=project&id=5fb2873667cadd4fd499cbc1&activePage=26",
                    "关于我们"
                )
            }
            R.id.mDebugBtn -> {
                mActivity.startActivity(DebugActivity::class.java)
            }
            R.id.mPrintBtn -> {
                mActivity.startActivity(PrintListActivity::class.java)
            }
            R.id.mServiceBtn1 -> {
                WebActivity.startActivity(WebRouter.agreementUser)
            }
            R.id.mServiceBtn2 -> {
                WebActivity.startActivity(WebRouter.agreementPrivacy)
            }
        }
    }

    /**
     * Reads PrintUtil's printer name again on every call, so the printer row shows the printer
     * chosen most recently.
     */
    fun onOpenDrawer() {
        requireView().findViewById<CommonItem>(R.id.mPrintBtn)
            .setRightText(PrintUtil.getPrinterName())
    }

    /**
     * The blocking cleaning dialog is shown before the presenter starts; onClearCache later
     * dismisses it and shows the presenter's message as a toast.
     */
    private fun clearCache() {
        mCleaningDialog.showInFragment(this)
        //清理缓存
        mPresenter.clearCache(mActivity)
    }

    override fun onNetError(error: NetError?) {}

    override fun onCheckError(errMsg: String?) {
    }

    override fun onClearCache(msg: String) {
        mCleaningDialog.dismiss()
        ToastUtils.showLong(msg)
    }

    override fun onGetCacheInfo(sizeStr: String?) {
        // sizeStr comes from the request made in doBusiness and is shown as-is, null included.
        requireView().findViewById<CommonItem>(R.id.mClearCacheBtn).setRightText(sizeStr)
    }

    /**
     * When no update is needed, a toast says the app is up to date. Otherwise updateInfo must be
     * non-null and the update dialog is shown. Cancelling it finishes every activity, while
     * choosing does nothing here.
     */
    override fun onNeedUpdate(isNeed: Boolean, updateInfo: UpdateResp.Data?) {
        if (!isNeed) {
            ToastUtils.showLong("已经是最新版本了")
        } else {
            UpdateDialog().showDialog(
                getFragmentManager(),
                updateInfo!!,
                object : ISelectListener<String> {
                    override fun onCancel() {
                        ActivityUtils.finishAllActivities()
                    }

                    override fun onChoose(t: String) {}
                })
        }
    }

    override fun onLogout() {
        // The presenter's logout ends here by sending the user to the login screen through
        // CommonUtils.
        CommonUtils.go2Login()
    }


}
