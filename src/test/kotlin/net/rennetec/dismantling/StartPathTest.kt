/*
 * Robolectric tests that drive the app's splash, login, role-choice and home screens against
 * TestServer, a MockWebServer whose URL is stored as the app's base URL when route() starts it.
 * Each test routes JSON answers by path prefix, mostly read from files by answers(), then builds
 * an activity and pumps the main looper with idleUntil until a dialog or a started screen shows
 * up. The tests then click through and check which activity is started next, which requests
 * reached the server, and what PreferenceUtil holds. Stored auth is cleared before each test, and
 * the server and BusUtils' static maps are cleared after it, so tests share no state.
 */
package net.rennetec.dismantling

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.time.Duration
import org.robolectric.shadows.ShadowAlertDialog
import net.rennetec.dismantling.ui.activity.LoginActivity
import net.rennetec.dismantling.ui.dialog.ChooseLoginCompanyDialog
import net.rennetec.dismantling.ui.dialog.PhoneLoginDialog
import org.junit.Assert.assertFalse
import android.content.DialogInterface
import org.robolectric.shadows.ShadowDialog
import com.blankj.utilcode.util.ClickUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.ui.activity.FakeLoginActivity
import net.rennetec.dismantling.ui.activity.ChangeRoleActivity
import net.rennetec.dismantling.ui.activity.CustomerListActivity
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.data.response.RoleResp
import com.blankj.utilcode.util.GsonUtils
import androidx.recyclerview.widget.RecyclerView
import net.rennetec.dismantling.ui.activity.HomeActivity
import net.rennetec.dismantling.ui.activity.SplashActivity
import net.rennetec.dismantling.ui.dialog.AgreementDialog
import net.rennetec.dismantling.ui.dialog.UpdateDialog
import net.rennetec.dismantling.utils.PreferenceUtil
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartPathTest {
    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own MockWebServer
     * and its own routes.
     */
    private val test = TestServer()
    /**
     * A relative path, so it resolves against the working directory of the test run. answers()
     * maps "/a/b" to stubs/server/data/a/b.json, because the slashes are trimmed from both ends
     * first.
     */
    private val data = File("stubs/server/data")

    /**
     * Tests that need a logged-in user set the token, the login flag and the user info again
     * themselves (see loggedIn()).
     */
    @Before
    fun setUp() = PreferenceUtil.get().clearAuthSP()

    /**
     * shutdown() also clears BusUtils' registered screens and sticky events, which are static and
     * would otherwise outlive this test.
     */
    @After
    fun tearDown() = test.shutdown()

    /** The backend stand-in's own answers for the start. */
    private fun answers(vararg paths: String) = paths.associateWith { File(data, it.trim('/') + ".json").readText() }

    /**
     * The permissions are granted on the shadow application before an activity is built, so they
     * hold from its first lifecycle callback.
     */
    private fun grantPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CALL_PHONE,
        Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
        Manifest.permission.ACCEPT_HANDOVER, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION
    )

    /**
     * Only the activity's top-level fragments are searched; the last DialogFragment is taken as
     * the one showing, or null while none is attached.
     */
    private fun dialog(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()

    /**
     * Clicks are debounced app-wide by a static flag that a delayed post sets again; a test's end
     * drops that post, so the flag is set again here.
     */
    private fun click(view: View) {
        // set(null, …) works because the field is static, and isAccessible lifts the private
        // access check.
        ClickUtils.OnDebouncingClickListener::class.java.getDeclaredField("mEnabled").apply { isAccessible = true }.set(null, true)
        view.performClick()
    }

    /**
     * Robolectric removes each intent as it returns it, so a second call gives the following
     * start, or null when there is none.
     */
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    /** The next screen the app starts, waited for on the main looper (the splash waits 2 s first). */
    private fun awaitStarted(): String? {
        var started: String? = null
        // Up to 6 rounds of idleUntil, each up to 201 polls about 10 ms apart, so roughly 12 s in
        // all before null is returned.
        for (i in 0..5) {
            // The result is captured inside the predicate because nextStarted() consumes the
            // intent; calling it again afterwards would miss it.
            test.idleUntil { nextStarted().also { started = it } != null }
            if (started != null) break
        }
        return started
    }

    @Test
    fun splashAgreementThenUpdateCheckLeadsToLogin() {
        // Only the update check is answered from a file; any other path gets the bare success
        // envelope.
        test.route(answers(HttpUrl.UPDATE))
        // Seen the guide before (a first install goes to the guide: AreaAJobsTest).
        PreferenceUtil.get().setFirstInstall(false)
        grantPermissions()
        // setup() runs the activity through create, start and resume before the looper is idled.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        test.idleUntil { dialog(splash) != null }
        val agreement = dialog(splash) as AgreementDialog
        click(agreement.requireView().findViewById(R.id.mConfirmBtn))
        assertTrue(PreferenceUtil.get().agreement)

        val started = awaitStarted()
        // takeRequest() blocks until a request arrives, so this waits for the update check instead
        // of failing when none was sent.
        assertEquals(HttpUrl.UPDATE, test.server.takeRequest().path)
        assertTrue(splash.findViewById<TextView>(R.id.mVersion).text.contains("2026-12-01"))
        assertEquals(FakeLoginActivity::class.java.name, started)
    }

    /** A user who agreed and logged in before: token, login flag and user info are stored. */
    private fun loggedIn(): PreferenceUtil {
        // One helper covers both returning-user tests; the GET_ROLE answer doubles as the stored
        // user info, so the stored user matches what the server returns.
        test.route(answers(HttpUrl.UPDATE, HttpUrl.GET_MENU, HttpUrl.GET_LOGGED_MENU, HttpUrl.GET_ROLE))
        grantPermissions()
        val prefs = PreferenceUtil.get()
        prefs.setAgreement()
        prefs.setUserToken("local-token")
        prefs.setLogin(true)
        // answers() with one path gives a one-entry map, so values.first() is that file's text.
        prefs.setUserInfo(GsonUtils.fromJson(answers(HttpUrl.GET_ROLE).values.first(), AuthResp::class.java))
        return prefs
    }

    @Test
    fun aReturningUserGoesFromTheSplashToHome() {
        val prefs = loggedIn()
        prefs.setMenuInfo(GsonUtils.fromJson(answers(HttpUrl.GET_MENU).values.first(), RoleResp::class.java))
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(HomeActivity::class.java.name, awaitStarted())
        // Requests are taken in arrival order, so this checks their order as well as their paths;
        // a fourth request would go unchecked.
        assertEquals(listOf(HttpUrl.UPDATE, HttpUrl.GET_MENU, HttpUrl.GET_LOGGED_MENU), List(3) { test.server.takeRequest().path })
    }

    @Test
    fun aReturningUserWithoutAStoredMenuGetsItAndGoesHome() {
        val prefs = loggedIn()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(HomeActivity::class.java.name, awaitStarted())
        assertEquals(listOf(HttpUrl.UPDATE, HttpUrl.GET_MENU, HttpUrl.GET_LOGGED_MENU), List(3) { test.server.takeRequest().path })
        // With no menu stored beforehand, the splash fills menuInfo from the GET_MENU answer.
        assertTrue(prefs.menuInfo?.data?.isNotEmpty() == true)
    }

    @Test
    fun decliningTheAgreementExitsTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        test.idleUntil { dialog(splash) != null }
        var exitStatus: Int? = null
        // checkExit records the status and throws, so System.exit returns control to the test
        // instead of stopping the JVM; checkPermission is left empty so every other check passes.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) {
                exitStatus = status
                throw SecurityException("exit")
            }
        })
        try {
            // The exception thrown by checkExit comes out of performClick and is swallowed here,
            // and finally removes the manager even if the click fails some other way.
            click(dialog(splash)!!.requireView().findViewById(R.id.mCancelBtn))
        } catch (expected: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        // A decline exits with status 0, finishes the splash and leaves the agreement flag unset.
        assertEquals(0, exitStatus)
        assertTrue(splash.isFinishing)
        assertFalse(PreferenceUtil.get().agreement)
    }

    @Test
    fun aSplashBroughtToFrontFinishesWithoutStarting() {
        // With this flag the splash finishes at once and shows no agreement dialog.
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // A predicate that is already true runs exactly one idle pass of the main looper.
        test.idleUntil { true }
        assertTrue(splash.isFinishing)
        assertEquals(null, dialog(splash))
    }

    @Test
    fun forcedUpdateStopsAtTheUpdateDialog() {
        // forceUpdate "1" plus a download URL; the answer is given inline, so no data file is
        // read.
        test.route(mapOf(HttpUrl.UPDATE to """{"code":0,"data":{"forceUpdate":"1","downloadUrl":"http://127.0.0.1/a.apk"}}"""))
        grantPermissions()
        PreferenceUtil.get().setAgreement()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // idleUntil gives up silently after about 2 s, so the check on the next line is what fails
        // the test.
        test.idleUntil { dialog(splash) is UpdateDialog }
        assertTrue(dialog(splash) is UpdateDialog)
    }

    @Test
    fun loginChecksThePairThenReachesHome() {
        // Routes match by prefix, so any path starting with this string, with whatever follows the
        // @, gets the answer in authority/social/qywx/login/employee_uc_mobile@.json.
        test.route(answers("/authority/social/qywx/login/employee_uc_mobile@", HttpUrl.GET_ROLE, HttpUrl.GET_MENU))
        val login = Robolectric.buildActivity(FakeLoginActivity::class.java).setup().get()
        // Both inputs use one layout that contains mCommonInput, so each EditText is found inside
        // its own container.
        val phone = login.findViewById<View>(R.id.mPhoneInput).findViewById<EditText>(R.id.mCommonInput)
        val password = login.findViewById<View>(R.id.mPasswordInput).findViewById<EditText>(R.id.mCommonInput)
        phone.setText("10000000000")
        password.setText("wrong")
        click(login.findViewById(R.id.mConfirmBtn))
        test.idleUntil { true }
        // This pair is turned down before any network call; the server has recorded no request.
        assertEquals(0, test.server.requestCount)

        // With this password the login goes through, and the token and user info are stored from
        // the server's answers.
        password.setText("PASSWORD_PLACEHOLDER")
        click(login.findViewById(R.id.mConfirmBtn))
        assertEquals(HomeActivity::class.java.name, awaitStarted())
        assertEquals("local-token", PreferenceUtil.get().userToken)
        assertEquals("张三", PreferenceUtil.get().userInfo?.data?.name)
    }

    @Test
    fun homeShowsTheMenuButtonsAndOpensTheirScreens() {
        test.route(answers(HttpUrl.GET_ROLE, HttpUrl.GET_MENU))
        val prefs = PreferenceUtil.get()
        prefs.setUserInfo(GsonUtils.fromJson(answers(HttpUrl.GET_ROLE).values.first(), AuthResp::class.java))
        prefs.setMenuInfo(GsonUtils.fromJson(answers(HttpUrl.GET_MENU).values.first(), RoleResp::class.java))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // A lambda, so the RecyclerView is looked up again on every use.
        val buttons = { home.findViewById<RecyclerView>(R.id.mHomeBtnRv) }
        test.idleUntil { (buttons().adapter?.itemCount ?: 0) > 0 }
        assertEquals(3, buttons().adapter!!.itemCount)
        // Robolectric lays nothing out by itself; measuring and laying out at 1080×1920 creates
        // the view holders that findViewHolderForAdapterPosition needs.
        buttons().measure(0, 0); buttons().layout(0, 0, 1080, 1920)
        click(buttons().findViewHolderForAdapterPosition(0)!!.itemView)
        // The click starts the screen synchronously, so one nextStarted() call is enough, without
        // waiting.
        assertEquals(CustomerListActivity::class.java.name, nextStarted())
    }

    @Test
    fun severalRolesLeadToTheRoleChoice() {
        // Two roles in the login answer send the user to the role choice instead of home.
        val roles = """{"code":0,"data":{"id":"u1","name":"张三","roles":[{"id":"r1","name":"场站主管"},{"id":"r2","name":"财务"}]}}"""
        test.route(answers("/authority/social/qywx/login/employee_uc_mobile@", HttpUrl.GET_MENU) + (HttpUrl.GET_ROLE to roles))
        val login = Robolectric.buildActivity(FakeLoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.mPhoneInput).findViewById<EditText>(R.id.mCommonInput).setText("10000000000")
        login.findViewById<View>(R.id.mPasswordInput).findViewById<EditText>(R.id.mCommonInput).setText("PASSWORD_PLACEHOLDER")
        click(login.findViewById(R.id.mConfirmBtn))
        assertEquals(ChangeRoleActivity::class.java.name, awaitStarted())
        // A predicate that never holds runs the looper for the full ~2 s, so a later start of a
        // second screen would show up on the next line.
        test.idleUntil { false }
        assertEquals(null, nextStarted())
    }

    @Test
    fun profileShowsTheUserAndLogsOut() {
        test.route(answers(HttpUrl.GET_ROLE, HttpUrl.GET_MENU))
        val prefs = PreferenceUtil.get()
        prefs.setUserToken("local-token")
        prefs.setUserInfo(GsonUtils.fromJson(answers(HttpUrl.GET_ROLE).values.first(), AuthResp::class.java))
        prefs.setMenuInfo(GsonUtils.fromJson(answers(HttpUrl.GET_MENU).values.first(), RoleResp::class.java))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        test.idleUntil { true }
        assertTrue(home.findViewById<TextView>(R.id.mUserName).text.startsWith("张三"))
        // The drawer slides in as it is drawn; Robolectric draws nothing by itself.
        home.openDrawer()
        // 60 frames 16 ms apart move the clock about 960 ms, drawing after each step so the
        // drawer's slide can finish.
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            home.window.decorView.draw(canvas)
        }
        assertEquals("未连接", home.findViewById<View>(R.id.mPrintBtn).findViewById<TextView>(R.id.mCommonRightTxt).text.toString())
        click(home.findViewById(R.id.mLogoutBtn))
        // Logging out first asks for confirmation; only the positive button goes ahead.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(FakeLoginActivity::class.java.name, awaitStarted())
        // All recorded requests are drained and LOGOUT is looked for among them, in any position.
        assertTrue(List(test.server.requestCount) { test.server.takeRequest().path }.contains(HttpUrl.LOGOUT))
        assertEquals("", prefs.userToken)
    }

    @Test
    fun choosingARoleStoresItAndOpensHome() {
        val roles = """{"code":0,"data":{"id":"u1","name":"张三","roles":[{"id":"r1","name":"场站主管"},{"id":"r2","name":"财务"}]}}"""
        val switched = """{"code":0,"token":"r2-token","data":[]}"""
        // Routes are tried in map order (mapOf keeps insertion order), so a path CHANGE_ROLE +
        // "r2…" matches the r2 entry first; any other role falls through to CHANGE_ROLE and gets
        // code 500. With CHANGE_ROLE listed first, it would catch both.
        test.route(mapOf(HttpUrl.GET_ROLE to roles, HttpUrl.CHANGE_ROLE + "r2" to switched, HttpUrl.CHANGE_ROLE to """{"code":500,"msg":"角色已停用"}"""))
        val choice = Robolectric.buildActivity(ChangeRoleActivity::class.java).setup().get()
        // Each call lays the list out again, so holders exist once the adapter has filled.
        val rows = { choice.findViewById<RecyclerView>(R.id.mDataRv).apply { measure(0, 0); layout(0, 0, 1080, 1920) } }
        test.idleUntil { (rows().adapter?.itemCount ?: 0) == 2 }

        // Row 0 is r1: the code 500 answer shows its msg in an alert, and no screen is started.
        click(rows().findViewHolderForAdapterPosition(0)!!.itemView)
        test.idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("角色已停用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals(null, nextStarted())

        // Row 1 is r2: its id and the token from the switched answer are stored before home opens.
        click(rows().findViewHolderForAdapterPosition(1)!!.itemView)
        assertEquals(HomeActivity::class.java.name, awaitStarted())
        assertEquals("r2", PreferenceUtil.get().currentRoleId)
        assertEquals("r2-token", PreferenceUtil.get().userToken)
    }

    /**
     * One company, code A1; its code shows up later in the phone-login token request.
     */
    private val companies = """{"code":0,"data":[{"code":"A1","name":"拆解厂","corpid":"c1","agentId":"1","config":{"schema":"ww1"}}]}"""

    private fun chooseCompany(login: FragmentActivity) {
        // Waits until the dialog's list holds exactly the one company; safe calls cover the time
        // before the fragment's view exists.
        test.idleUntil { (dialog(login) as? ChooseLoginCompanyDialog)?.view?.findViewById<RecyclerView>(R.id.mDataRv)?.adapter?.itemCount == 1 }
        val rows = dialog(login)!!.requireView().findViewById<RecyclerView>(R.id.mDataRv).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        // The click goes to the name view inside the row, not to the row itself.
        click(rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.mItemName))
    }

    @Test
    fun weComLoginOnLoginScreenReportsTheStandInsAnswer() {
        test.route(mapOf(HttpUrl.GET_LOGIN_COMPANY to companies))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login.findViewById(R.id.mLoginBtnWX))
        chooseCompany(login)
        assertEquals("登陆失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // The company list is the first request; nothing is started after the failure alert.
        assertEquals(HttpUrl.GET_LOGIN_COMPANY, test.server.takeRequest().path)
        assertEquals(null, nextStarted())
    }

    @Test
    fun theLoginScreenTurnedWithTheCompanyListOpenStillLogsIn() {
        test.route(mapOf(HttpUrl.GET_LOGIN_COMPANY to companies))
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        click(screen.get().findViewById(R.id.mLoginBtnWX))
        test.idleUntil { dialog(screen.get()) is ChooseLoginCompanyDialog }
        // recreate() rebuilds the activity while the company dialog is open; once the looper has
        // run, the new activity has no dialog attached, and the button works again.
        val login = screen.recreate().get()
        test.idleUntil { false }
        assertEquals(null, dialog(login))
        click(login.findViewById(R.id.mLoginBtnWX))
        chooseCompany(login)
        assertEquals("登陆失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun phoneLoginOnLoginScreenChoosesTheCompanyThenReachesHome() {
        test.route(answers(HttpUrl.GET_ROLE, HttpUrl.GET_MENU) + mapOf(HttpUrl.GET_LOGIN_COMPANY to companies,
            HttpUrl.GET_TOKEN_PHONE to """{"code":0,"token":"sms-token"}"""))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login.findViewById(R.id.mLoginBtnPhone))
        test.idleUntil { dialog(login) is PhoneLoginDialog }
        val phoneDialog = dialog(login)!!.requireView()
        phoneDialog.findViewById<EditText>(R.id.mMobileInput).setText("10000000000")
        phoneDialog.findViewById<EditText>(R.id.mCodeInput).setText("1234")
        click(phoneDialog.findViewById(R.id.mConfirmBtn))
        chooseCompany(login)

        assertEquals(HomeActivity::class.java.name, awaitStarted())
        assertEquals("sms-token", PreferenceUtil.get().userToken)
        // The company list is asked for with the phone number appended to its path.
        assertEquals(HttpUrl.GET_LOGIN_COMPANY + "10000000000", test.server.takeRequest().path)
        val token = test.server.takeRequest()
        assertEquals(HttpUrl.GET_TOKEN_PHONE, token.path)
        // The token request comes second, and its body carries employee_uc_mobile@ followed by the
        // chosen company's code, A1.
        assertTrue(token.body.readUtf8().contains("employee_uc_mobile@A1"))
    }
}
