/*
 * Hosts an AgentWeb view in mContainer, builds it in initView and destroys it in onDestroyView.
 * initData loads url after CommonUtils.addToken has added the token to it. The page can call the
 * AndroidInterface object that is exposed to JavaScript as callNativeHandler.
 */
package net.rennetec.dismantling.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebSettingsImpl
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import kotlinx.android.synthetic.main.fragment_web.*
import net.rennetec.base.BaseFragment
import net.rennetec.dismantling.R
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.web.AndroidInterface

/**
 *
 * 内嵌 H5 页面(带 token),JS 通过 callNativeHandler 调用原生方法
 *
 */
class WebFragment(val url: String = "") : BaseFragment() {

    var mAgentWeb: AgentWeb? = null

    override fun bindLayout(): Int {
        return R.layout.fragment_web
    }

    override fun initView(view: View?) {
        // The layout params of -1, -1 are MATCH_PARENT both ways. A failed main-frame load shows
        // layout_web_error, whose mLoadAgainTv view is its reload target.
        mAgentWeb = AgentWeb.with(mActivity)
            .setAgentWebParent(mContainer, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setWebViewClient(object : WebViewClient() {})
            .setMainFrameErrorView(R.layout.layout_web_error, R.id.mLoadAgainTv)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
            .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())
            .interceptUnkownUrl()
            .addJavascriptInterface("callNativeHandler", AndroidInterface(null, mActivity))
            .createAgentWeb()
            .get()
    }

    override fun initData(bundle: Bundle?) {
        // This depends on initView having run first; if mAgentWeb is still null, nothing is
        // loaded.
        mAgentWeb?.urlLoader?.loadUrl(CommonUtils.addToken(url))
    }

    override fun requestData() {
    }

    override fun onDestroyView() {
        // The web view is destroyed before super.onDestroyView().
        mAgentWeb?.destroy()
        super.onDestroyView()
    }
}
