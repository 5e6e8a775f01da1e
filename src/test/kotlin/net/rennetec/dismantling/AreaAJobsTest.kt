package net.rennetec.dismantling

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.GsonUtils
import com.google.android.material.tabs.TabLayout
import com.hjq.bar.TitleBar
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.data.response.RoleResp
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.ui.activity.DebugActivity
import net.rennetec.dismantling.ui.activity.FakeLoginActivity
import net.rennetec.dismantling.ui.activity.GuideActivity
import net.rennetec.dismantling.ui.activity.HomeActivity
import net.rennetec.dismantling.ui.activity.MessageListActivity
import net.rennetec.dismantling.ui.activity.RubbingListActivity
import net.rennetec.dismantling.ui.activity.ScanActivity
import net.rennetec.dismantling.ui.activity.SplashActivity
import net.rennetec.dismantling.ui.activity.StatisticsActivity
import net.rennetec.dismantling.ui.activity.WebActivity
import net.rennetec.dismantling.ui.dialog.HomeAllMenuDialog
import net.rennetec.dismantling.utils.PreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Area A's jobs (home, web pages, scanning, OCR, item info, batch plates, printing, messages). */
@RunWith(RobolectricTestRunner::class)
class AreaAJobsTest {
    private val test = TestServer()
    private val data = File("stubs/server/data")
    private val role = File(data, HttpUrl.GET_ROLE.trim('/') + ".json").readText()
    private val menu = File(data, HttpUrl.GET_MENU.trim('/') + ".json").readText()

    @Before
    fun setUp() {
        PreferenceUtil.get().clearAuthSP()
        PreferenceUtil.get().setUserToken("local-token")
        PreferenceUtil.get().setUserInfo(GsonUtils.fromJson(role, AuthResp::class.java))
        PreferenceUtil.get().setMenuInfo(GsonUtils.fromJson(menu, RoleResp::class.java))
    }

    @After
    fun tearDown() = test.shutdown()

    private fun rows(view: RecyclerView) = view.apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    private fun row(list: RecyclerView, position: Int): View {
        test.idleUntil { (list.adapter?.itemCount ?: 0) > position }
        return rows(list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun dialog(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()

    /** utilcode's ToastUtils puts its text in the toast's own view. */
    private fun toast(): String? = (ShadowToast.getLatestToast()?.view as? ViewGroup)?.let { texts(it) }

    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }

    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, test.nextStarted()).setup().get()

    private fun paths() = List(test.server.requestCount) { test.server.takeRequest().path }

    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun web(activity: Activity) = activity.findViewById<ViewGroup>(R.id.mContainer).let { firstWebView(it)!! }

    private fun firstWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstWebView(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun aFirstTimeUserIsGuidedToTheLogin() {
        PreferenceUtil.get().clearAuthSP()
        PreferenceUtil.get().setAgreement()
        test.route(mapOf(HttpUrl.UPDATE to File(data, HttpUrl.UPDATE.trim('/') + ".json").readText()))
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSIONS)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var started: android.content.Intent? = null
        for (i in 0..5) test.idleUntil { (started ?: test.nextStarted().also { started = it }) != null }
        assertEquals(GuideActivity::class.java.name, started!!.component!!.className)

        val guide = Robolectric.buildActivity(GuideActivity::class.java, started).setup().get()
        val pager = guide.findViewById<ViewPager>(R.id.mGuideView)
        pager.currentItem = 3
        test.click(guide.findViewById(R.id.mNextBtn))
        assertEquals(FakeLoginActivity::class.java.name, test.nextStarted().component!!.className)
        assertFalse(PreferenceUtil.get().firstInstall)
    }

    @Test
    fun homeShowsTheNewsAndATapOpensItsPage() {
        test.route(mapOf(HttpUrl.GET_HOME_LIST to """{"code":0,"data":[{"type":1,"ds":[{"image":"","title":"公告","url":"http://news.test/1"}]}]}"""))
        val home = home()
        val news = row(home.findViewById(R.id.mDataRv), 1)
        test.click(news.findViewById(R.id.mItemImage))
        val page = open(WebActivity::class.java)
        assertEquals("http://news.test/1", shadowOf(web(page)).lastLoadedUrl)
        assertEquals("公告", page.findViewById<TitleBar>(R.id.mTitleLay).title.toString())
        assertTrue(paths().containsAll(listOf(HttpUrl.GET_HOME_LIST, HttpUrl.GET_ADDRESS)))
    }

    @Test
    fun theAllMenuPanelOpensTheTappedScreenAndCloses() {
        test.route(emptyMap())
        val home = home()
        test.idleUntil { true }
        test.click(home.findViewById(R.id.mAllBtn))
        test.idleUntil { dialog(home) is HomeAllMenuDialog }
        val panel = dialog(home) as HomeAllMenuDialog
        test.click(row(panel.requireView().findViewById(R.id.mDataRv), 3))
        assertEquals(RubbingListActivity::class.java.name, test.nextStarted().component!!.className)
        test.idleUntil { dialog(home) == null }
        assertEquals(null, dialog(home))
    }

    @Test
    fun theBottomBarOpensStatisticsScanAndMessages() {
        test.route(emptyMap())
        val home = home()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.mHomeScanLay).visibility)
        val started = listOf(R.id.mHomeMainLay, R.id.mHomeScanLay, R.id.mHomeTaskLay).map {
            test.click(home.findViewById(it))
            test.nextStarted()
        }
        assertEquals(listOf(StatisticsActivity::class.java.name, ScanActivity::class.java.name, MessageListActivity::class.java.name),
            started.map { it.component!!.className })
        assertEquals(17, started[1].getIntExtra(ScanActivity.SCAN_TYPE, -1))
    }

    @Test
    fun theProfileChecksTheVersionAndOpensTheDebugPage() {
        test.route(mapOf(HttpUrl.UPDATE to File(data, HttpUrl.UPDATE.trim('/') + ".json").readText()))
        val home = home()
        test.idleUntil { true }
        test.click(home.findViewById(R.id.mCheckVersionBtn))
        test.idleUntil { toast() != null }
        assertEquals("已经是最新版本了", toast())
        assertEquals(HttpUrl.UPDATE, paths().last())

        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.mDebugBtn).visibility)
        test.click(home.findViewById(R.id.mDebugBtn))
        val debug = open(DebugActivity::class.java)
        test.click(debug.findViewById<TitleBar>(R.id.mTitleLay).getChildAt(0))
        assertTrue(debug.isFinishing)
    }

    @Test
    fun statisticsShowsATabPerPermittedReport() {
        PreferenceUtil.get().setMenuInfo(GsonUtils.fromJson(menu.replace("\"elePermission\":[]", "\"elePermission\":[\"logistic_procedures\"]"), RoleResp::class.java))
        test.route(emptyMap())
        test.click(home().findViewById(R.id.mHomeMainLay))
        val stats = open(StatisticsActivity::class.java)
        val tabs = stats.findViewById<TabLayout>(R.id.mTabLayout)
        assertEquals(listOf("生产日常查询", "手续统计"), List(tabs.tabCount) { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(stats.findViewById<TitleBar>(R.id.mTitleLay).title.endsWith(" 统计"))
    }

    @Test
    fun aWebPageGetsTheUserThroughItsCallbackAndClosesItself() {
        test.route(emptyMap())
        val home = home()
        test.idleUntil { true }
        test.click(home.findViewById(R.id.mAboutUsBtn))
        val page = open(WebActivity::class.java)
        val webView = web(page)
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("token=local-token"))
        val bridge = shadowOf(webView).getJavascriptInterface("callNativeHandler") as net.rennetec.dismantling.web.AndroidInterface
        bridge.utils("GET_USER_INFO", "", "onUser")
        val js = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(js, js.startsWith("javascript:onUser(") && js.contains("张三"))
        bridge.utils("CLOSE_WEBVIEW", "", "")
        assertTrue(page.isFinishing)
    }

    companion object {
        val PERMISSIONS = arrayOf(
            android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_PHONE_NUMBERS,
            android.Manifest.permission.CALL_PHONE, android.Manifest.permission.ANSWER_PHONE_CALLS,
            android.Manifest.permission.ADD_VOICEMAIL, android.Manifest.permission.USE_SIP,
            android.Manifest.permission.ACCEPT_HANDOVER, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
    }
}
