/*
 * Shows a full-page message about a scanned code. Callers start it through the companion
 * startActivity, which puts an alert type and a hint text in the extras, and doBusiness reads them
 * back to show the text and the error or warning icon. The title bar's left button goes back, and
 * its other actions do nothing.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.bar.OnTitleBarListener
import kotlinx.android.synthetic.main.activity_scan_alert.*
import net.rennetec.assistant.common.CommonBaseActivity
import net.rennetec.dismantling.R
import net.rennetec.dismantling.utils.ImageUtil

class ScanAlertActivity : CommonBaseActivity() {
    companion object {
        const val TYPE_ERROR = "TYPE_ERROR"
        const val TYPE_WARN = "TYPE_WARN"
        const val ALERT_TYPE = "ALERT_TYPE"
        const val HINT_TEXT = "HINT_TEXT"
        /**
         * type is expected to be TYPE_ERROR or TYPE_WARN. Any other value shows the text but loads
         * no icon, so the image stays as the layout defines it.
         */
        fun startActivity(type: String, msg: String) {
            val bundle = Bundle()
            bundle.putString(ALERT_TYPE, type)
            bundle.putString(HINT_TEXT, msg)
            ActivityUtils.startActivity(bundle, ScanAlertActivity::class.java)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_scan_alert
    }

    override fun initTitle() {
        mTitleLay.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                this@ScanAlertActivity.onBackPressed()
            }

            override fun onRightClick(v: View?) {
            }

            override fun onTitleClick(v: View?) {
            }

        })
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }

    override fun doBusiness(bundle: Bundle?) {
        // With no bundle, neither the text nor the icon is set. A missing HINT_TEXT shows an empty
        // hint.
        bundle?.let {
            //提示文字显示
            mScanHint.text = it.getString(HINT_TEXT, "")
            //设置警告图标
            when (it.getString(ALERT_TYPE, "")) {
                TYPE_ERROR -> {
                    ImageUtil.loadImage(
                        this,
                        R.drawable.icon_scan_alert_error, mScanImg
                    )
                }
                TYPE_WARN -> {
                    ImageUtil.loadImage(
                        this,
                        R.drawable.icon_scan_alert_warn, mScanImg
                    )
                }
            }
        }
    }
}
