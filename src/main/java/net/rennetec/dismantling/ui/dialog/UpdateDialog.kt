/*
 * Shows the server's update notes in a fixed-size dialog and takes the user from downloading the
 * app's APK to installing it. Callers must use showDialog with data, which stores the update info
 * and listener before the base dialog is shown, so initData can read them. The install button has
 * two roles, chosen by whether the cancel button is visible: while it is visible, a click starts
 * the download through HttpUtil, whose callbacks swap the progress and button layouts; once
 * showInstallLayout hides cancel, the same button installs the saved file. A bad URL or a failed
 * download shows a notice whose button runs cancel, which reports onCancel to the listener and
 * closes the dialog.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.coder.zzq.smartshow.dialog.DialogBtnClickListener
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.hjq.http.listener.OnDownloadListener
import java.io.File
import kotlinx.android.synthetic.main.dialog_update.*
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.UpdateResp
import net.rennetec.dismantling.interfaces.ISelectListener
import net.rennetec.dismantling.net.HttpUtil
import net.rennetec.dismantling.utils.DialogUtils

/**
 * 更新对话框
 */
class UpdateDialog : BaseFragmentDialog() {

    /**
     * The app name plus ".apk". downLoadApk writes to this name and the install branch reads from
     * it, so both build the same path under Constants.FILE_DIR.
     */
    private val mApkName = StringUtils.getString(R.string.app_name) + ".apk"//下载的 apk 名字，包含扩展名

    /**
     * Assigned only in showDialog, and initData reads it, so showing the dialog any other way
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mUpdateInfo: UpdateResp.Data //更新服务器信息
    private lateinit var mListener: ISelectListener<*>//选择按钮监听

    override fun getWidth(): Int {
        return resources.getDimensionPixelSize(R.dimen.dp_px_243)
    }

    override fun getHeight(): Int {
        return resources.getDimensionPixelSize(R.dimen.dp_px_306)
    }

    override fun bindLayout(): Int {
        return R.layout.dialog_update
    }

    override fun initView(contentView: View?) {

        // Lets long remark text scroll inside the fixed-height dialog.
        mUpdateInfoTxt.movementMethod = ScrollingMovementMethod.getInstance()  // 设置文档移动方式 滑动文档

        setOnClickListener(requireView().findViewById(R.id.mCancelBtn))
        setOnClickListener(requireView().findViewById(R.id.mInstallBtn))
    }

    override fun initData(savedInstanceState: Bundle?) {
        mUpdateInfoTxt.text = mUpdateInfo.remark
    }

    override fun onViewClicked(v: View?) {
        when (v?.id) {
            R.id.mInstallBtn -> {
                // The cancel button's visibility holds the state: it stays visible until the
                // download completes, and then showInstallLayout hides it.
                val hasCancelBtn = mCancelBtn.visibility == View.VISIBLE

                if (!hasCancelBtn) { //安装 apk
                    // Installs from the same path that downLoadApk wrote.
                    AppUtils.installApp(Constants.FILE_DIR + "/" + mApkName)
                } else {//下载 apk

                    // A malformed URL goes straight to the error notice and never reaches the
                    // network.
                    if (RegexUtils.isURL(mUpdateInfo.downloadUrl)) {
                        downLoadApk()
                    } else {
                        showError()
                    }
                }
            }
            R.id.mCancelBtn -> cancel()
        }
    }


    // 下载 apk
    private fun downLoadApk() {

        val filePath = Constants.FILE_DIR + "/" + mApkName
        // In the callback order, onStart shows the progress area, onProgress updates it, and
        // onComplete switches to the install layout, while onError ends the flow through
        // showError.
        HttpUtil.downloadFile(
            this,
            filePath,
            mUpdateInfo.downloadUrl,
            object : OnDownloadListener {
                override fun onStart(file: File?) {
                    showDownloadingLayout()
                }

                override fun onComplete(file: File?) {
                    showInstallLayout()
                }

                override fun onProgress(file: File?, progress: Int) {
                    // The raw value goes to the bar and to the label with a percent sign, e.g. 42
                    // gives "42%".
                    mProgressBar.progress = progress
                    mProgress.text = "$progress%" // 进度
                }

                override fun onError(file: File?, e: Exception?) {
                    showError()
                }

                override fun onEnd(file: File?) {

                }
            })
    }

    /**
     * 显示对话框
     */
    fun showDialog(
        manager: FragmentManager?,
        data: UpdateResp.Data,
        listener: ISelectListener<*>
    ) {
        // An empty remark is replaced with default text so the notes are never blank. This changes
        // the caller's data object.
        if (StringUtils.isEmpty(data.remark)) {
            data.remark = "1.修复了已知问题"
        }
        mUpdateInfo = data
        mListener = listener
        // Must come after the assignments, because initData reads mUpdateInfo.
        super.showDialog(manager)
    }


    /**
     * 显示安装布局
     */
    private fun showInstallLayout() {
        mProgressLay.visibility = View.GONE
        // Brings the button row back and hides cancel, so the next install click takes the install
        // branch.
        mButtonLay2.visibility = View.VISIBLE
        mInstallBtn.text = StringUtils.getString(R.string.splash_install_btn)
        mCancelBtn.visibility = View.GONE
    }

    /**
     * 显示下载中布局
     */
    private fun showDownloadingLayout() {
        mProgressLay.visibility = View.VISIBLE
        mButtonLay2.visibility = View.GONE
    }

    /**
     * 点击取消，退出更新流程
     */
    private fun cancel() {
        // The listener is told before the dialog is dismissed.
        mListener.onCancel()
        dismissDialog()
    }

    /**
     * 显示错误
     */
    private fun showError() {
        val notificationDialog =
            DialogUtils.getNotificationDialog("发生错误,请联系管理员", object :
                DialogBtnClickListener<NotificationDialog> {
                override fun onBtnClick(dialog: NotificationDialog, position: Int, extra: Any?) {
                    dialog.dismiss()
                    // An error ends the whole update flow, the same way that pressing cancel does.
                    cancel()
                }
            })
        notificationDialog?.showInFragment(this)
    }

}
