/*
 * Shows a permission explanation dialog at 4/5 of the screen width and 2/3 of its height. Each
 * permission gets a bold 16 sp heading followed by a paragraph, all built into one styled text
 * view. That view scrolls inside the fixed height. The single confirm button reports true to the
 * listener and then dismisses the dialog.
 */
package net.rennetec.dismantling.ui.dialog

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import net.rennetec.base.BaseFragmentDialog
import net.rennetec.dismantling.R
import net.rennetec.dismantling.interfaces.ISelectListener

//权限说明
class PermissionDialog(val listener: ISelectListener<Boolean>? = null) : BaseFragmentDialog() {
    
    override fun bindLayout(): Int {
        return R.layout.dialog_permission
    }

    override fun initView(contentView: View) {
        requireView().findViewById<TextView>(R.id.mTitleLay).text = "攒碳星球需要申请下列权限"
        // The fixed dialog height can be shorter than the text, so this movement method lets the
        // description scroll inside its view.
        requireView().findViewById<TextView>(R.id.mDescTxt).movementMethod =  ScrollingMovementMethod.getInstance()

        // SpanUtils styles the most recently appended piece, so each setFontSize/setBold pair
        // applies only to the heading line before it. The final paragraph uses append instead of
        // appendLine, so the text ends without a trailing newline. create() applies the built text
        // to the view.
        SpanUtils.with(requireView().findViewById<TextView>(R.id.mDescTxt))
            .appendLine("地理位置")
            .setFontSize(16, true)
            .setBold()
            .appendLine("经您授权，我们会收集您的地理位置信息，以便为您推荐周边的服务，以及估算商家和您之间的距离以便于您进行物流费用结算决策等。")
            .appendLine("相机")
            .setFontSize(16, true)
            .setBold()
            .appendLine("经您授权，我们会收集您的相机信息，以便为您提供扫码、拍照等功能。")
            .appendLine("相册")
            .setFontSize(16, true)
            .setBold()
            .appendLine("经您授权，我们会收集您的相册信息，以便为您上传和保存照片、视频等功能。")
            .appendLine("麦克风")
            .setFontSize(16, true)
            .setBold()
            .appendLine("经您授权，我们会收集您的录音信息，以便为您提供语音搜索、智能语音交互功能。")
            .appendLine("设备信息")
            .setFontSize(16, true)
            .setBold()
            .appendLine("在您访问或使用我们服务的过程中，我们会收集您的设备信息，以便获取屏幕分辨率等信息进行界面展示、避免其他设备的异常登录、留存必要的日志信息，从而保障您的账号安全、交易安全和系统运行安全。此外，如您未登录账号，我们使用您的设备信息以便为您推送对应的信息展示。")
            .appendLine("读取/写入外置存储器的扩展功能")
            .setFontSize(16, true)
            .setBold()
            .append("在您开启我们可读取/写入您设备存储的权限后，我们将自您设备存储空间内读取或向其中写入图片、文件、崩溃日志信息等必要信息，用于向您提供信息发布或在本地记录崩溃日志信息等功能，保障客户端的稳定运行。")
            .create()

        requireView().findViewById<TextView>(R.id.mConfirmBtn).let { setOnClickListener(it) }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getWidth(): Int {
        return ScreenUtils.getAppScreenWidth()/5*4
    }

    override fun getHeight(): Int {
        // Truncating division again: a 1920 px screen gives 1920/3 = 640, then 640*2 = 1280 px.
        return ScreenUtils.getAppScreenHeight()/3*2
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.mConfirmBtn -> {
                // Only true is ever sent from this dialog, because confirm is the only button
                // handled.
                listener?.onChoose(true)
                this@PermissionDialog.dismissDialog()
            }
        }
    }

}
