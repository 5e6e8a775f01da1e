/*
 * Shows a web page inside an AgentWeb view with a title bar, and passes callbacks between the page
 * and native code over bus events. doBusiness builds the web view first. It then reads the launch
 * bundle, adds a token to the URL unless told not to, and loads the page. A CALLBACK_METHOD event
 * names a JavaScript function, and a later CALLBACK_PARAM or CODE_TEXT event supplies its
 * argument. Closing posts REFRESH_DATA, which WeightListActivity listens for.
 */
package net.rennetec.dismantling.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.hjq.bar.OnTitleBarListener
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.AgentWebSettingsImpl
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.PermissionInterceptor
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient

import kotlinx.android.synthetic.main.activity_web.*

import net.rennetec.assistant.common.CommonBaseActivity
import net.rennetec.dismantling.BuildConfig
import net.rennetec.dismantling.R
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.web.AndroidInterface

class WebActivity : CommonBaseActivity() {

    override fun getStatusColor(): Int {
        addStatusBarHeight()
        return ColorUtils.getColor(R.color.colorPrimary)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_web
    }

    override fun initTitle() {
        mTitleLay.onTitleBarListener = object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                // back() steps back through the web view's own history when it can. Only when
                // there is nothing left to go back to does the activity handle back itself,
                // whereas the right button always finishes at once.
                if (!mAgentWeb!!.back()) {
                    onBackPressed();
                }
            }

            override fun onRightClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

        }
    }

    /**
     * initWebView must run before the bundle is read, because the final load goes through
     * mAgentWeb. Without a bundle nothing is loaded. A missing WEB_URL leaves the empty string,
     * which still goes through the token step.
     */
    override fun doBusiness(bundle: Bundle?) {
        initWebView()
        var url = ""
        if (bundle != null) {
            if (bundle!!.containsKey(WEB_URL))
                url = bundle!!.getString(WEB_URL);
            if (bundle!!.containsKey(WEB_TITLE))
                mTitleLay.title = bundle!!.getString(WEB_TITLE);
            // NEED_TOKEN defaults to true when absent, so only an explicit false skips
            // CommonUtils.addToken.
            isNeedToken = bundle!!.getBoolean(NEED_TOKEN, true)
            if (isNeedToken)
                url = CommonUtils.addToken(url)
            mAgentWeb!!.urlLoader.loadUrl(url)
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        KeyboardUtils.fixAndroidBug5497(this)
    }

    /**
     * Removes and destroys any earlier AgentWeb before building a new one, so only one web view
     * sits in mContainer. The new view fills the container with -1 (match-parent) width and
     * height.
     */
    private fun initWebView() {
        if (mAgentWeb != null) {
            mContainer.removeView(mAgentWeb?.webCreator?.webParentLayout)
            mAgentWeb?.destroy()
            mAgentWeb = null
        }
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
            .setAgentWebParent(
                mContainer,
                LinearLayout.LayoutParams(-1, -1)
            )//传入AgentWeb的父控件
            .useDefaultIndicator()
            .setWebChromeClient(mWebChromeClient)
            .setWebViewClient(object : WebViewClient() {})
            .setMainFrameErrorView(R.layout.layout_web_error, R.id.mLoadAgainTv)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
            .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())
            .interceptUnkownUrl()
            .addJavascriptInterface("callNativeHandler", AndroidInterface(mAgentWeb, this))
            .setPermissionInterceptor(object : PermissionInterceptor {
                override fun intercept(
                    url: String?,
                    permissions: Array<String?>?,
                    action: String?
                ): Boolean {
                    return false
                }
            })
            .createAgentWeb()
            .get()
        if (BuildConfig.DEBUG)
            AgentWebConfig.debug()
    }

    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // Once the page reports its own title, it replaces whatever title came in the launch
            // bundle.
            mTitleLay.title = title
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (mAgentWeb!!.handleKeyEvent(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        mAgentWeb?.destroy()
        super.onDestroy()
    }

    /**
     * Function name from the latest CALLBACK_METHOD event; null until one arrives, and each new
     * event overwrites it.
     */
    private var mMethod: String? = null
    @BusUtils.Bus(tag = "CALLBACK_METHOD")
    fun onCallBackH5(callback: String) {
        LogUtils.i("H5需要回调的方法--->$callback")
        mMethod = callback
    }

    @BusUtils.Bus(tag = "CALLBACK_PARAM")
    fun onResult(json: String) {
        // Calls the stored function with json as its argument, so CALLBACK_METHOD must arrive
        // first. The call is skipped when the web view or its JavaScript entry is unavailable.
        LogUtils.i("回调方法--->$mMethod\n回调参数--->$json")
        if (mAgentWeb != null && mAgentWeb!!.jsAccessEntrace != null)
            mAgentWeb!!.jsAccessEntrace
                .quickCallJs(mMethod, json)
    }

    @BusUtils.Bus(tag = "H5_CLOSE")
    fun onClose() {
        // REFRESH_DATA is posted before finishing so subscribers such as
        // WeightListActivity.resetIndex reload their lists.
        BusUtils.post("REFRESH_DATA")
        finish()
    }

    @BusUtils.Bus(tag = "CODE_TEXT")
    fun onGetCode(code: String) {
        // A code string reaches the page exactly like a CALLBACK_PARAM payload, through the
        // function last named by CALLBACK_METHOD.
        onResult(code)
    }

    companion object {

        const val WEB_URL = "WEB_URL"
        const val WEB_TITLE = "WEB_TITLE"
        const val NEED_TOKEN = "NEED_TOKEN"
        fun startActivity(url: String?, title: String? = "", isNeedToken: Boolean = true) {
            val bundle = Bundle()
            bundle.putString(WEB_URL, url)
            bundle.putString(WEB_TITLE, title)
            bundle.putBoolean(NEED_TOKEN, isNeedToken)
            ActivityUtils.startActivity(
                bundle,
                WebActivity::class.java
            )
        }
    }

    private var mAgentWeb: AgentWeb? = null
    private var isNeedToken = true
}
