/*
 * Bridges JavaScript in the web page to native actions. The page calls navi or utils with a path
 * string, optional JSON and an optional callback name. utils switches on the path to open screens,
 * read or store cached web data, or post results and commands on BusUtils tags for other listeners
 * to handle.
 */
package net.rennetec.dismantling.web

import android.webkit.JavascriptInterface

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.just.agentweb.AgentWeb

import net.rennetec.base.BaseActivity
import net.rennetec.dismantling.data.entity.WebEntity
import net.rennetec.dismantling.event.PrintEvent
import net.rennetec.dismantling.ui.activity.AddAdvanceCollectionActivity
import net.rennetec.dismantling.ui.activity.PrintActivity
import net.rennetec.dismantling.ui.activity.ScanActivity
import net.rennetec.dismantling.ui.activity.WebActivity
import net.rennetec.dismantling.ui.dialog.PhotoDialog
import net.rennetec.dismantling.utils.CommonUtils
import net.rennetec.dismantling.utils.PreferenceUtil
import net.rennetec.dismantling.utils.WebCacheUtil

/**
 * JS交互接口
 * Android原生方法 供 js调用
 */
class AndroidInterface(
    val agentWeb: AgentWeb?,
    val context: BaseActivity
) {

    /**
     * 提供web跳转方式
     */
    @JavascriptInterface
    fun navi(path:String?,  json:String?, callback:String?) {
        // Both entry points run the same dispatch, so any path accepted by one is accepted by the
        // other.
        utils(path, json, callback)
    }

    /**
     * Web工具方法调用
     */
    @JavascriptInterface
    fun utils(path:String?,  json:String?, callback:String?) {
        LogUtils.i("调用方法${path} 携带参数${json} 需要的回调${callback}")
        if (!StringUtils.isEmpty(callback)) {
            // The callback name is posted before the switch runs, so for branches that post to
            // CALLBACK_PARAM it always goes out first; a null or empty callback sends nothing to
            // CALLBACK_METHOD.
            BusUtils.post("CALLBACK_METHOD", callback!!)
        }
        // A path matching no branch, including null, does nothing beyond the log and the callback
        // post.
        when (path) {
            "ADD_ADVANCE_COLLECTION" -> {//添加垫付拍照单
                ActivityUtils.startActivity(AddAdvanceCollectionActivity::class.java)
                // WebActivity is finished after the new screen is started, so the web page leaves
                // the back stack.
                ActivityUtils.finishActivity(WebActivity::class.java)
            }

            "SHOW_MEDIA" -> {//预览图片
                PhotoDialog().showDialog(context.supportFragmentManager, json, true)
            }

            "REPLACE_CODE" -> {//打开扫码更换条码
                ScanActivity.startActivity(6)
            }

            "GET_GOOD_INFO" -> {//获取当前待更换配件信息
                val goodInfo = WebCacheUtil.getInstance().getGoodInfo()
                BusUtils.post("CALLBACK_PARAM", goodInfo)
            }

            "GO_TO_LOGIN" -> {//重新登录
                CommonUtils.go2Login()
            }

            "CLOSE_WEBVIEW" -> {//关闭页面
                BusUtils.post("H5_CLOSE")
            }

            "GET_PRINT_INFO" -> {//获取打印Info
                val printInfo = WebCacheUtil.getInstance().printInfo
                BusUtils.post("CALLBACK_PARAM", printInfo)
            }

            "GET_SCAN_INFO" -> {//获取扫码Info
                val scanInfo = WebCacheUtil.getInstance().scanInfo
                BusUtils.post("CALLBACK_PARAM", scanInfo)
            }

            "SET_SCAN_INFO" -> {//更新扫码Info
                // Stores the raw JSON string unparsed; GET_SCAN_INFO later posts this same cached
                // value back.
                WebCacheUtil.getInstance().scanInfo = json
            }

            "CONTINUE_SCAN" -> {//继续扫码
                val webInfo = GsonUtils.fromJson(json, WebEntity::class.java)
                // Maps the page's project type to a scan mode: 6 gives 4, and every other value
                // gives 3.
                val projectType = if (webInfo.projectType == 6) 4 else 3
                ScanActivity.startActivity(projectType)
            }

            "NAVI_PRINTCODE" -> {//跳转到打印页面
                ActivityUtils.startActivity(PrintActivity::class.java)
                if (!StringUtils.isEmpty(json)) {
                    val webInfo = GsonUtils.fromJson(json, WebEntity::class.java)
                    val printEvent = PrintEvent()
                    // The event is posted sticky after PrintActivity is started, so that screen
                    // can still receive the print info if it registers after the post; with empty
                    // json the screen opens with no event.
                    BusUtils.postSticky("PRINT_INFO", printEvent.setInfo(webInfo.printInfo))
                }
            }

            "GET_USER_INFO" -> {//获取登陆用户信息
                // User info is serialized to JSON here, while the other getters post their cached
                // values as stored.
                BusUtils.post("CALLBACK_PARAM", GsonUtils.toJson(PreferenceUtil.get().userInfo))
            }
        }
    }

}
