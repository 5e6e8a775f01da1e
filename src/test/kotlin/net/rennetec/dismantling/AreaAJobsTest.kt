/*
 * Robolectric tests that drive the app's screens from home through web pages, scanning, photo
 * reading, item info, batch plates, messages, feedback, sharing and printing, checking what each
 * step starts, shows and sends. Before each test, setUp clears the stored login, then stores a
 * token and a role and menu parsed from JSON stub files, so every screen opens as a signed-in
 * user. Network calls reach the TestServer's MockWebServer, answered either by test.route or by
 * serve's own dispatcher, which matches on path prefix and body text. Screens are chained by
 * building each one from the intent that test.nextStarted() recorded for the previous click.
 * Because responses arrive on other threads, the await helpers pump the main looper and poll
 * instead of asserting at once.
 */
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
import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.huawei.hms.hmsscankit.RemoteView
import net.rennetec.dismantling.ui.activity.AddOrderActivity
import net.rennetec.dismantling.ui.activity.AddOrderGoodActivity
import net.rennetec.dismantling.ui.activity.AddWeightActivity
import net.rennetec.dismantling.ui.activity.GoodInfoActivity
import net.rennetec.dismantling.ui.activity.QueryCodeListActivity
import net.rennetec.dismantling.ui.activity.ScanAlertActivity
import net.rennetec.dismantling.ui.fragment.GoodInfoBtnFragment
import net.rennetec.dismantling.ui.fragment.GoodInfoRecordFragment
import net.rennetec.dismantling.ui.fragment.WebFragment
import net.rennetec.dismantling.web.AndroidInterface
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.internal.WorkerHandler
import com.otaliastudios.cameraview.size.Size
import net.rennetec.dismantling.ui.activity.AddCustomerCarActivity
import net.rennetec.dismantling.ui.activity.PlateScanActivity
import net.rennetec.dismantling.ui.activity.VinScanActivity
import net.rennetec.dismantling.ui.dialog.VinErrorDialog
import android.app.AlertDialog
import android.content.DialogInterface
import org.robolectric.shadows.ShadowDialog
import net.rennetec.dismantling.ui.activity.BatchPlateListActivity
import net.rennetec.dismantling.ui.activity.BatchScanActivity
import net.rennetec.dismantling.ui.activity.BatchScanResultActivity
import com.alibaba.sdk.android.push.AliyunMessageIntentService
import com.blankj.utilcode.util.ClipboardUtils
import net.rennetec.dismantling.push.PushService
import net.rennetec.dismantling.ui.activity.AuditDetailActivity
import net.rennetec.dismantling.ui.activity.ChooseDismantlingActivity
import net.rennetec.dismantling.ui.activity.FeedBackActivity
import net.rennetec.dismantling.ui.activity.PurchaseDetailActivity
import net.rennetec.dismantling.ui.dialog.ShareDialog
import net.rennetec.dismantling.widget.VideoController
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import com.dothantech.lpapi.LPAPI
import net.rennetec.dismantling.ui.activity.PrintActivity
import net.rennetec.dismantling.ui.activity.PrintListActivity
import net.rennetec.dismantling.utils.PrintUtil
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import android.view.MotionEvent
import net.rennetec.dismantling.ui.activity.AddCarFeeApplyDetailActivity
import net.rennetec.dismantling.ui.activity.CarFeeApplyListActivity
import net.rennetec.dismantling.ui.activity.SignActivity
import com.ypx.imagepicker.activity.PickerHostActivity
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
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * server. tearDown shuts it down, and open, awaitStarted and the request helpers all read from
     * it.
     */
    private val test = TestServer()
    /**
     * A path relative to the working directory. If a stub file is missing, the readText calls
     * below throw while the class is being built, so every test fails before setUp runs.
     */
    private val data = File("stubs/server/data")
    /**
     * The file name comes from the endpoint path: trim('/') strips only leading and trailing
     * slashes. A path such as "/x/role/" becomes "x/role.json" under the data folder, so inner
     * slashes turn into subfolders.
     */
    private val role = File(data, HttpUrl.GET_ROLE.trim('/') + ".json").readText()
    /**
     * Kept as raw text rather than parsed, because permit and the dash test edit it with string
     * replacement before parsing it into a RoleResp.
     */
    private val menu = File(data, HttpUrl.GET_MENU.trim('/') + ".json").readText()

    /**
     * Runs before every test. Clearing comes first so that no token or menu left by an earlier
     * test survives; the values are then stored again.
     */
    @Before
    fun setUp() {
        PreferenceUtil.get().clearAuthSP()
        // The about-us test expects the web page URL to end with "token=local-token", so this
        // value and that assertion must change together.
        PreferenceUtil.get().setUserToken("local-token")
        // The role file becomes the user info and the menu file becomes the menu permissions. Both
        // parse with Gson, so a field renamed in the stub is silently left at its default.
        PreferenceUtil.get().setUserInfo(GsonUtils.fromJson(role, AuthResp::class.java))
        PreferenceUtil.get().setMenuInfo(GsonUtils.fromJson(menu, RoleResp::class.java))
    }

    /**
     * Shuts down the server so its port and threads are released before the next test builds a new
     * one.
     */
    @After
    fun tearDown() = test.shutdown()

    /** The main looper run until done() holds, for up to about ten seconds (a busy machine is slow). */
    private fun await(done: () -> Boolean) {
        // The range 0..1000 gives 1001 rounds of idling plus a 10 ms sleep, about ten seconds in
        // all. On timeout it returns quietly, so the caller's next assertion is what reports the
        // failure.
        for (i in 0..1000) {
            // Robolectric's paused main looper runs posted tasks only when idled. This runs
            // whatever network callbacks posted since the last round, so done() sees their
            // effects.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** The requests received and not yet read. */
    private fun requests() = generateSequence { test.server.takeRequest(10, java.util.concurrent.TimeUnit.MILLISECONDS) }.toList()

    /**
     * measure(0, 0) passes specs with UNSPECIFIED mode and size 0, and layout gives a 1080 by 1920
     * frame. The list then binds holders for the rows that fit, and
     * findViewHolderForAdapterPosition returns null for any row below that frame.
     */
    private fun rows(view: RecyclerView) = view.apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    /**
     * Waits until the adapter has a row at position (itemCount must exceed it; position 1 needs at
     * least two). For a BaseQuickAdapter it also waits until no empty view is shown, so a
     * placeholder is not taken for a data row. A plain adapter fails the as? cast, so its check
     * reduces to the count.
     */
    private fun row(list: RecyclerView, position: Int): View {
        await { (list.adapter?.itemCount ?: 0) > position && (list.adapter as? BaseQuickAdapter<*, *>)?.hasEmptyView() != true }
        // The !! throws if the row is not laid out inside the 1080 by 1920 frame, so only rows
        // near the top can be reached this way.
        return rows(list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns the most recently added DialogFragment, or null when none is attached. Tests wait on
     * it both for a dialog to appear and for it to be dismissed.
     */
    private fun dialog(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()

    /** utilcode's ToastUtils puts its text in the toast's own view. */
    private fun toast(): String? = (ShadowToast.getLatestToast()?.view as? ViewGroup)?.let { texts(it) }

    /**
     * Joins the text of every TextView depth-first with no separator, and gives "" for other
     * views. Assertions therefore use contains on the joined string rather than comparing it
     * whole.
     */
    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }

    /**
     * Takes whatever intent test.nextStarted() hands out next, without checking its class, so the
     * click just before must have started cls. setup() runs the activity through create, start and
     * resume.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, test.nextStarted()).setup().get()

    /**
     * Draining: requests() removes what it returns from the server's queue, so a second call sees
     * only newer requests. Tests that poll therefore collect the paths into their own list.
     */
    private fun paths() = requests().map { it.path }

    /** Answers by path prefix, or by "prefix body-part" when the body must hold that part too. */
    private fun serve(vararg routes: Pair<String, String>) {
        // route is called first and the dispatcher is assigned after it, so this dispatcher is the
        // one left on the server for the rest of the test.
        test.route(emptyMap())
        test.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The body is read from a clone, which leaves the recorded buffer unread so a test
                // can still call body.readUtf8() on the same request later.
                val body = request.body.clone().readUtf8()
                // Routes are tried in argument order and the first match wins, so a key with a
                // body part must come before the bare prefix it refines, as in the
                // code-replacement test.
                val hit = routes.firstOrNull { (key, _) ->
                    val parts = key.split(" ", limit = 2)
                    // The key splits at its first space only. "P C002" requires path prefix "P"
                    // and a body containing "C002". A key with no space falls back to "", which
                    // every body contains, so only the prefix counts.
                    request.path.startsWith(parts[0]) && body.contains(parts.getOrElse(1) { "" })
                }
                // Any path that matches no route gets a generic success body, so calls a test does
                // not care about still complete.
                return MockResponse().setBody(hit?.second ?: """{"code":0,"msg":"success"}""")
            }
        }
    }

    /**
     * Swaps the menu's empty elePermission array for the given names as a JSON array, so
     * permit("a", "b") yields "elePermission":["a","b"]. The replacement needs that exact text; if
     * the menu stub differs, nothing is granted and the permission-based assertions fail.
     */
    private fun permit(vararg names: String) = PreferenceUtil.get().setMenuInfo(GsonUtils.fromJson(
        menu.replace("\"elePermission\":[]", "\"elePermission\":" + GsonUtils.toJson(names)), RoleResp::class.java))

    /**
     * A scan-info response for the given code and type. Its carId car1 and billCode B1 are what
     * later tests expect in the procedures path and the replace-code body.
     */
    private fun scanned(code: String, type: String) =
        """{"code":0,"data":{"value":"$code","result":{"type":"$type","identify":{"itemType":"1","inventory":{"carId":"car1","isStock":"1"},"item":{"code":"$code","billCode":"B1"},"logs":[{}]}}}}"""

    /**
     * A procedures response whose id d1 is the handler id the weighing test expects to be passed
     * on.
     */
    private val carDetail = """{"code":0,"data":{"id":"d1","entryTime":"2026-12-01","handled":["3"]}}"""

    /** The next screen started (of that class, when given), waited for on the main looper. */
    private fun awaitStarted(cls: Class<*>? = null): android.content.Intent {
        // Kept outside the loop so that a match found in one await is not replaced by a later
        // intent.
        var started: android.content.Intent? = null
        // Six awaits of about ten seconds each, roughly a minute in all. Once started is set,
        // every remaining await returns after one idle pass.
        for (i in 0..5) await {
            // Intents of any other class are taken from the queue and dropped, so they cannot be
            // read later.
            started = started ?: test.nextStarted()?.takeIf { cls == null || it.component?.className == cls.name }
            started != null
        }
        // Throws a NullPointerException if no matching screen was started within the wait.
        return started!!
    }

    /** Home's scan button, a code handed to the scanner, then the item screen it opens. */
    private fun scanFromHome(code: String): GoodInfoActivity {
        // Each call builds a fresh HomeActivity through home(), so earlier screens are not reused.
        test.click(home().findViewById(R.id.mHomeScanLay))
        open(ScanActivity::class.java)
        // The scanner has no camera under Robolectric; the code goes straight to
        // RemoteView.handIn, and the assertion fails the test if handIn returns false.
        assertTrue(RemoteView.handIn(code))
        // The item screen starts only after the scan-info response has come back, hence
        // awaitStarted rather than an immediate nextStarted.
        val info = Robolectric.buildActivity(GoodInfoActivity::class.java, awaitStarted(GoodInfoActivity::class.java)).setup().get()
        // The tabs are filled once the item's data has loaded, so callers can read tabs and
        // fragments as soon as this returns.
        await { info.findViewById<TabLayout>(R.id.mTabLayout).tabCount > 0 }
        return info
    }

    /**
     * Tab labels in display order; the !! holds because the indices stay below tabCount.
     */
    private fun tabs(activity: Activity) = activity.findViewById<TabLayout>(R.id.mTabLayout).let { t -> List(t.tabCount) { t.getTabAt(it)!!.text.toString() } }

    /**
     * Returns the first attached fragment of type F and throws NoSuchElementException if there is
     * none, so the screen must already have added it.
     */
    private inline fun <reified F> fragment(activity: FragmentActivity) = activity.supportFragmentManager.fragments.filterIsInstance<F>().first()

    /** The camera's own picture callback, handed a small JPEG, as the device's camera would. */
    private fun takePicture(activity: Activity) {
        WorkerHandler.destroyAll()
        val camera = activity.findViewById<CameraView>(R.id.mCameraView)
        // PictureResult.Stub has no public constructor, so it is made through reflection with
        // access forced on.
        val stub = PictureResult.Stub::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        val jpeg = java.io.ByteArrayOutputStream()
        // A blank 64 by 64 bitmap compressed to JPEG at quality 90 gives real JPEG bytes for the
        // screen's decoding and cropping; the size set below matches it.
        android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg)
        stub.data = jpeg.toByteArray()
        stub.format = PictureFormat.JPEG
        stub.size = Size(64, 64)
        // The private mCameraCallbacks field and its dispatchOnPictureTaken method are reached by
        // reflection, so the activity's picture listener gets the stub exactly as from a real
        // capture.
        val callbacks = CameraView::class.java.getDeclaredField("mCameraCallbacks").apply { isAccessible = true }.get(camera)
        callbacks.javaClass.getMethod("dispatchOnPictureTaken", PictureResult.Stub::class.java).apply { isAccessible = true }.invoke(callbacks, stub)
        // The clipped photo is saved behind a loading dialog, which keeps the confirm from being tapped before it is written.
        await { activity.findViewById<View>(R.id.mConfirmLay).visibility == View.VISIBLE && ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    /** The car form, with the scanner that its first car's button opens. */
    private fun carFormScanner(button: Int, cls: Class<out Activity>): Pair<AddCustomerCarActivity, Activity> {
        // The form needs no extras, so it is built directly rather than from a started intent.
        val form = Robolectric.buildActivity(AddCustomerCarActivity::class.java).setup().get()
        // Clicks the given button in adapter position 1 of the form's list, which the file treats
        // as the first car.
        test.click(row(form.findViewById(R.id.mDataRv), 1).findViewById(button))
        // The button must have started an activity of class cls, since open takes the next started
        // intent unchecked.
        val scanner = open(cls)
        takePicture(scanner)
        test.click(scanner.findViewById(R.id.mConfirmLay))
        // Waits for the scanner to finish, which happens after the OCR response has been handled.
        await { scanner.isFinishing }
        return form to scanner
    }

    /**
     * Reads the first EditText found under the given view in the first car's row, as filled by the
     * scanner's result.
     */
    private fun carRowInput(form: Activity, id: Int) =
        row(form.findViewById(R.id.mDataRv), 1).findViewById<View>(id).let { editIn(it).text.toString() }

    /**
     * Three plates in order. The verify response [1,2,0] used with it gives one value per plate,
     * so the second plate gets 2.
     */
    private val plates = """{"code":0,"data":{"url":"http://files.test/p.jpg","list":["京A11111","京B22222","京C33333"]}}"""

    /** The batch plate list's camera: a photo read for its plates, then the result screen it opens. */
    private fun batchResult(): BatchScanResultActivity {
        // Built directly because the list screen needs no extras; its initial load is served by
        // the empty list route in the callers.
        val list = Robolectric.buildActivity(BatchPlateListActivity::class.java).setup().get()
        test.click(list.findViewById<TitleBar>(R.id.mTitleLay).rightView)
        val camera = open(BatchScanActivity::class.java)
        takePicture(camera)
        test.click(camera.findViewById(R.id.mConfirmLay))
        // The result screen is started once the plate-reading response returns; the next assertion
        // shows the camera screen has already closed itself by then.
        val result = Robolectric.buildActivity(BatchScanResultActivity::class.java, awaitStarted(BatchScanResultActivity::class.java)).setup().get()
        assertTrue(camera.isFinishing)
        // requestCount includes every request since the server started, so waiting for three
        // covers the list load, the plate read and the stock check before the rows are checked.
        await { test.server.requestCount >= 3 }
        return result
    }

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A paired label printer within reach; the printer helper's links of earlier tests are let go. */
    private fun printerInReach(): BluetoothDevice {
        // Releases any connection the helper kept from an earlier test, since it does not reset
        // with the test instance.
        PrintUtil.release()
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        // The Bluetooth adapter is shadowed: enabling it and setting a name and bonded devices
        // changes only the shadow's state, which the app reads back.
        shadowOf(adapter).setEnabled(true)
        val printer = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(printer).setName("DP30-1")
        // Listing the device as bonded makes it count as paired. The pairing-failure test empties
        // this set again afterwards.
        shadowOf(adapter).setBondedDevices(setOf(printer))
        return printer
    }

    /** The printer list's scan finds the printer; tapping its row connects it. */
    private fun connect(list: Activity, printer: BluetoothDevice): RecyclerView {
        // Advancing the clock by 300 ms runs delayed start-up work, such as the scan beginning,
        // before the found broadcast arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer))
        // Advancing six seconds lets time-based steps of the scan run out before the row is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val rv = list.findViewById<RecyclerView>(R.id.mDataRv)
        // Row 0 must be the found printer; tapping it starts the connection.
        test.click(row(rv, 0))
        await { PrintUtil.isConnected() }
        // One more idle pass after connecting, so tasks posted by the connection, such as row
        // updates, have run before the caller asserts.
        await { true }
        return rv
    }

    private fun rightText(item: View) = item.findViewById<TextView>(R.id.mCommonRightTxt).text.toString()

    /** Picks an entry of the click-list dialog on top. */
    private fun pick(position: Int) {
        // Searches the latest dialog's window for its first ListView and fails with !! if the
        // dialog has none.
        val list = firstOf(ShadowDialog.getLatestDialog().window!!.decorView, ListView::class.java)!!
        // performItemClick calls the list's item-click listener as a tap would; the row view comes
        // from the adapter because it may not be laid out.
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
    }

    /**
     * Depth-first, checking the view itself before its children, and returns the first instance of
     * cls or null.
     */
    private fun <T : View> firstOf(view: View, cls: Class<T>): T? = when {
        cls.isInstance(view) -> cls.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstOf(view.getChildAt(it), cls) }.firstOrNull()
        else -> null
    }

    /**
     * A new home screen on every call; no extras are needed.
     */
    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun web(activity: Activity) = web(activity.window.decorView)

    /**
     * Searches only under R.id.mContainer, so the WebView must sit inside that container, and the
     * !! fails otherwise.
     */
    private fun web(view: View) = firstOf(view.findViewById(R.id.mContainer), WebView::class.java)!!

    /**
     * The first EditText at or below the view; the !! fails the test if there is none.
     */
    private fun editIn(view: View) = firstOf(view, android.widget.EditText::class.java)!!

    @Test
    fun aFirstTimeUserIsGuidedToTheLogin() {
        // No stored login, so the splash screen treats the user as signed out; first-install and
        // agreement are set so it goes on to the guide.
        PreferenceUtil.get().clearAuthSP()
        PreferenceUtil.get().setFirstInstall(true)
        PreferenceUtil.get().setAgreement()
        // Only the update check is routed here; the version in that stub decides whether an update
        // prompt appears.
        test.route(mapOf(HttpUrl.UPDATE to File(data, HttpUrl.UPDATE.trim('/') + ".json").readText()))
        // Grants every permission in PERMISSIONS to the app before the splash screen is built.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSIONS)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var started: android.content.Intent? = null
        // The same polling as awaitStarted without a class filter: the first intent seen is kept
        // and later rounds return at once.
        for (i in 0..5) await { (started ?: test.nextStarted().also { started = it }) != null }
        assertEquals(GuideActivity::class.java.name, started!!.component!!.className)

        val guide = Robolectric.buildActivity(GuideActivity::class.java, started).setup().get()
        val pager = guide.findViewById<ViewPager>(R.id.mGuideView)
        // Jumping to page index 3 makes the next button act as on the last guide page, so it leads
        // to the login.
        pager.currentItem = 3
        test.click(guide.findViewById(R.id.mNextBtn))
        assertEquals(FakeLoginActivity::class.java.name, test.nextStarted().component!!.className)
        // Leaving the guide clears the first-install flag, so a second start would skip it.
        assertFalse(PreferenceUtil.get().firstInstall)
    }

    @Test
    fun homeShowsTheNewsAndATapOpensItsPage() {
        // One news group of type 1 with one entry; the assertions below show it appears at adapter
        // position 1 and opens the given URL with its title.
        test.route(mapOf(HttpUrl.GET_HOME_LIST to """{"code":0,"data":[{"type":1,"ds":[{"image":"","title":"公告","url":"http://news.test/1"}]}]}"""))
        val home = home()
        val news = row(home.findViewById(R.id.mDataRv), 1)
        test.click(news.findViewById(R.id.mItemImage))
        val page = open(WebActivity::class.java)
        assertEquals("http://news.test/1", shadowOf(web(page)).lastLoadedUrl)
        assertEquals("公告", page.findViewById<TitleBar>(R.id.mTitleLay).title.toString())
        val seen = mutableListOf<String>()
        // paths() drains the queue, so the paths are gathered across polls until both the home
        // list and address calls have been seen.
        await { seen.addAll(paths()); seen.containsAll(listOf(HttpUrl.GET_HOME_LIST, HttpUrl.GET_ADDRESS)) }
        assertTrue(seen.toString(), seen.containsAll(listOf(HttpUrl.GET_HOME_LIST, HttpUrl.GET_ADDRESS)))
    }

    @Test
    fun theAllMenuPanelOpensTheTappedScreenAndCloses() {
        test.route(emptyMap())
        val home = home()
        // A single idle pass so home's start-up callbacks run before the button is pressed.
        await { true }
        test.click(home.findViewById(R.id.mAllBtn))
        await { dialog(home) is HomeAllMenuDialog }
        val panel = dialog(home) as HomeAllMenuDialog
        // Position 3 of the panel is expected to open the rubbing list; the panel should then
        // dismiss itself.
        test.click(row(panel.requireView().findViewById(R.id.mDataRv), 3))
        assertEquals(RubbingListActivity::class.java.name, test.nextStarted().component!!.className)
        await { dialog(home) == null }
        assertEquals(null, dialog(home))
    }

    @Test
    fun theBottomBarOpensStatisticsScanAndMessages() {
        test.route(emptyMap())
        val home = home()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.mHomeScanLay).visibility)
        // The three buttons are clicked in order and one started intent is taken after each, so
        // the list order matches the expected classes.
        val started = listOf(R.id.mHomeMainLay, R.id.mHomeScanLay, R.id.mHomeTaskLay).map {
            test.click(home.findViewById(it))
            test.nextStarted()
        }
        assertEquals(listOf(StatisticsActivity::class.java.name, ScanActivity::class.java.name, MessageListActivity::class.java.name),
            started.map { it.component!!.className })
        // -1 is the default when the extra is absent, so a missing extra fails against the
        // expected value.
        assertEquals(17, started[1].getIntExtra(ScanActivity.SCAN_TYPE, -1))
    }

    @Test
    fun theDashButtonOfADashMenuOpensTheDashboard() {
        // Renaming the menu's "scanner" item to "dash" makes home show the dashboard button
        // instead.
        PreferenceUtil.get().setMenuInfo(GsonUtils.fromJson(menu.replace("\"itemId\":\"scanner\"", "\"itemId\":\"dash\""), RoleResp::class.java))
        test.route(emptyMap())
        val home = home()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.mHomeDashLay).visibility)
        test.click(home.findViewById(R.id.mHomeDashLay))
        val web = test.nextStarted()
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra(WebActivity.WEB_URL)!!.contains("/echart_dist/echart.html"))
    }

    @Test
    fun theProfileChecksTheVersionAndOpensTheDebugPage() {
        test.route(mapOf(HttpUrl.UPDATE to File(data, HttpUrl.UPDATE.trim('/') + ".json").readText()))
        val home = home()
        await { true }
        // With the update stub served, the check ends in a toast saying the version is already the
        // latest.
        test.click(home.findViewById(R.id.mCheckVersionBtn))
        await { toast() != null }
        assertEquals("已经是最新版本了", toast())
        assertTrue(paths().contains(HttpUrl.UPDATE))

        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.mDebugBtn).visibility)
        test.click(home.findViewById(R.id.mDebugBtn))
        val debug = open(DebugActivity::class.java)
        // The title bar's first child acts as its back control and finishes the debug page.
        test.click(debug.findViewById<TitleBar>(R.id.mTitleLay).getChildAt(0))
        assertTrue(debug.isFinishing)
    }

    @Test
    fun statisticsShowsATabPerPermittedReport() {
        // Granting logistic_procedures adds a second report tab after the default one.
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
        await { true }
        test.click(home.findViewById(R.id.mAboutUsBtn))
        val page = open(WebActivity::class.java)
        val webView = web(page)
        // The page URL carries the stored token as its last query parameter.
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("token=local-token"))
        // The page's native bridge is registered under "callNativeHandler"; utils takes an action
        // name, its parameters and a JavaScript callback name.
        val bridge = shadowOf(webView).getJavascriptInterface("callNativeHandler") as AndroidInterface
        bridge.utils("GET_USER_INFO", "", "onUser")
        // The reply comes back as javascript:<callback>( with the stored user's info, checked by
        // its start and a name from the role stub.
        val js = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(js, js.startsWith("javascript:onUser(") && js.contains("张三"))
        bridge.utils("CLOSE_WEBVIEW", "", "")
        assertTrue(page.isFinishing)
    }

    @Test
    fun aCodeScannedFromHomeOpensTheItemWithItsTabsAndRecord() {
        // procedures_info is what makes the item screen show its procedures tab among the five.
        permit("procedures_info")
        serve(HttpUrl.GET_SCAN_INFO to scanned("C001", "CODE_USED"), HttpUrl.GET_PROCEDURES_INFO to carDetail)
        val info = scanFromHome("C001")
        assertEquals("商品编码 : C001", info.findViewById<TitleBar>(R.id.mTitleLay).title.toString())
        assertEquals(listOf("基本信息", "功能操作", "手续信息", "退还信息", "操作记录"), tabs(info))
        val record = fragment<GoodInfoRecordFragment>(info).requireView().findViewById<RecyclerView>(R.id.mDataRv)
        // The record list fills after loading; one row matches the single entry in the stub's
        // logs.
        await { record.adapter!!.itemCount == 1 }
        assertEquals(1, record.adapter!!.itemCount)
        val requests = requests()
        // The scan request's body carries the code as a quoted string, while the procedures lookup
        // puts the car id at the end of the path.
        assertTrue(requests.any { it.path == HttpUrl.GET_SCAN_INFO && it.body.readUtf8().contains("\"C001\"") })
        assertTrue(requests.any { it.path == HttpUrl.GET_PROCEDURES_INFO + "car1" })
    }

    @Test
    fun theItemsButtonsOpenTheirStepUnlessAlreadyDone() {
        // Both buttons' permissions are granted; the tap on row 1 must start nothing while the tap
        // on row 0 must open the weighing step.
        permit("add_weight", "add_rubbing")
        serve(HttpUrl.GET_SCAN_INFO to scanned("C001", "CODE_USED"), HttpUrl.GET_PROCEDURES_INFO to carDetail)
        val buttons = fragment<GoodInfoBtnFragment>(scanFromHome("C001")).requireView().findViewById<RecyclerView>(R.id.mDataRv)
        test.click(row(buttons, 1).findViewById(R.id.mItemBtn1))
        assertEquals(null, test.nextStarted())
        test.click(row(buttons, 0).findViewById(R.id.mItemBtn1))
        val started = test.nextStarted()
        assertEquals(AddWeightActivity::class.java.name, started.component!!.className)
        // d1 is the id from carDetail, handed on as the handler id.
        assertEquals("d1", started.getStringExtra(AddWeightActivity.HANDLER_ID))
    }

    @Test
    fun aScannedGoodWithoutAModelIsPutOnANewOrder() {
        // itemType "0" and no model field on the item; the procedures stub has nothing handled and
        // a contract.
        val item = """{"code":0,"data":{"value":"G001","result":{"type":"CODE_USED","identify":{"itemType":"0","inventory":{"carId":"car1","isStock":"1"},"item":{"code":"G001","itemId":"i1","itemName":"发动机"},"logs":[{}]}}}}"""
        serve(HttpUrl.GET_SCAN_INFO to item, HttpUrl.GET_PROCEDURES_INFO to """{"code":0,"data":{"id":"d1","handled":[],"contractInfo":{"contractId":"k1"}}}""")
        val buttons = fragment<GoodInfoBtnFragment>(scanFromHome("G001")).requireView().findViewById<RecyclerView>(R.id.mDataRv)
        test.click(row(buttons, 0).findViewById(R.id.mItemBtn1))
        assertEquals(listOf(AddOrderGoodActivity::class.java.name, AddOrderActivity::class.java.name),
            List(2) { test.nextStarted()?.component?.className })
    }

    @Test
    fun theItemsPageReplacesItsCodeWithAScannedUnusedOne() {
        // The C002 route must come before the bare scan-info route, or the replacement scan would
        // get the C001 answer.
        serve(HttpUrl.GET_SCAN_INFO + " C002" to scanned("C002", "CODE_UNUSED"), HttpUrl.GET_SCAN_INFO to scanned("C001", "CODE_USED"),
            HttpUrl.GET_PROCEDURES_INFO to carDetail)
        val info = scanFromHome("C001")
        val page = web(fragment<WebFragment>(info).requireView())
        (shadowOf(page).getJavascriptInterface("callNativeHandler") as AndroidInterface).utils("REPLACE_CODE", "", "")
        val scan = open(ScanActivity::class.java)
        assertTrue(RemoteView.handIn("C002"))
        await { toast() != null }
        assertEquals("替换编码成功", toast())
        assertTrue(scan.isFinishing)
        assertEquals("商品编码 : C002", info.findViewById<TitleBar>(R.id.mTitleLay).title.toString())
        // The replace request pairs the old bill code B1 from the first scan with the newly
        // scanned code.
        val replace = requests().first { it.path == HttpUrl.REPLACE_CODE }
        val body = replace.body.readUtf8()
        assertTrue(body, body.contains("\"billCode\":\"B1\"") && body.contains("\"replaceCode\":\"C002\""))
    }

    @Test
    fun aCodeThatIsNotOursOrUnusedShowsTheScanAlert() {
        // C009 matches the body-part route and gets type TEXT; C010 falls through to the bare
        // route and gets CODE_UNUSED.
        serve(HttpUrl.GET_SCAN_INFO + " C009" to scanned("C009", "TEXT"), HttpUrl.GET_SCAN_INFO to scanned("C010", "CODE_UNUSED"))
        val home = home()
        // Each round scans from home again and reads the alert screen's hint; the scanner closes
        // itself on opening the alert.
        val hints = listOf("C009", "C010").map {
            test.click(home.findViewById(R.id.mHomeScanLay))
            val scan = open(ScanActivity::class.java)
            assertTrue(RemoteView.handIn(it))
            val alert = Robolectric.buildActivity(ScanAlertActivity::class.java, awaitStarted(ScanAlertActivity::class.java)).setup().get()
            assertTrue(scan.isFinishing)
            alert.findViewById<TextView>(R.id.mScanHint).text.toString()
        }
        assertEquals(listOf("此二维码目前不是本厂支持的二维码。请扫描正确的二维码", "此二维码为没有绑定的编码，可以拆解入场车辆或拆解零配件使用"), hints)
    }

    @Test
    fun aCodeFoundByItsPartIsLookedUpLikeAScannedOne() {
        // The code search returns two codes; the bare scan-info route answers the lookup of
        // whichever one is tapped.
        serve(HttpUrl.QUERY_CODE_LIST to """{"code":0,"pageInfo":{"total":1},"data":["C001","C0012"]}""",
            HttpUrl.GET_SCAN_INFO to scanned("C0012", "CODE_USED"), HttpUrl.GET_PROCEDURES_INFO to carDetail)
        test.click(home().findViewById(R.id.mHomeScanLay))
        val scan = open(ScanActivity::class.java)
        // The scanner's title-bar right control opens the code search.
        test.click(scan.findViewById<TitleBar>(R.id.mTitleLay).rightView)
        val query = open(QueryCodeListActivity::class.java)
        editIn(query.findViewById(R.id.mSearchInput)).setText("C001")
        test.click(query.findViewById(R.id.mSearchBtn))
        test.click(row(query.findViewById(R.id.mDataRv), 1))
        assertTrue(query.isFinishing)
        assertEquals(GoodInfoActivity::class.java.name, awaitStarted(GoodInfoActivity::class.java).component!!.className)
        val paths = paths()
        // The search sends the typed text as a code query parameter on the list path.
        assertTrue(paths.toString(), paths.any { it.startsWith(HttpUrl.QUERY_CODE_LIST) && it.contains("code=C001") })
        assertTrue(paths.contains(HttpUrl.GET_SCAN_INFO))
    }

    @Test
    fun aWebPageScanGetsTheCheckedCodeThroughItsCallback() {
        // Everything but the check is answered by the default success body.
        serve(HttpUrl.CHECK_SCAN_GOOD to """{"code":0}""")
        test.click(home().findViewById(R.id.mAboutUsBtn))
        val page = open(WebActivity::class.java)
        val webView = web(page)
        (shadowOf(webView).getJavascriptInterface("callNativeHandler") as AndroidInterface).utils("CONTINUE_SCAN", """{"projectType":1}""", "")
        val scan = open(ScanActivity::class.java)
        assertTrue(RemoteView.handIn("P100"))
        await { scan.isFinishing }
        val js = shadowOf(webView).lastEvaluatedJavascript
        // The code comes back through the page's getScanInfo function rather than a named
        // callback.
        assertTrue(js, js.startsWith("javascript:getScanInfo(") && js.contains("P100"))
        // The check sends the code as a query parameter.
        assertTrue(paths().any { it.startsWith(HttpUrl.CHECK_SCAN_GOOD) && it.contains("code=P100") })
    }

    @Test
    fun aVinReadFromAPhotoFillsTheCarThatAskedForIt() {
        val vin = "1M8GDM9AXKP042788"
        // The OCR returns the VIN; a second call with the VIN in its path follows once it is read.
        serve(HttpUrl.VIN_OCR to """{"code":0,"data":"$vin"}""", HttpUrl.IDENTIFY_VIN_AVOID to """{"code":0,"data":{"vin":"$vin"}}""")
        val (form, scanner) = carFormScanner(R.id.mIdentifyVin, VinScanActivity::class.java)
        assertTrue(scanner.isFinishing)
        assertEquals(vin, carRowInput(form, R.id.mItemVin))
        val requests = requests()
        // The photo goes up as a multipart form, and single() also checks that it was sent exactly
        // once.
        assertTrue(requests.single { it.path == HttpUrl.VIN_OCR }.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        assertTrue(requests.any { it.path == HttpUrl.IDENTIFY_VIN_AVOID + vin })
    }

    @Test
    fun aVinPhotoReadAsNothingAsksToCheckTheVin() {
        // A success body with no data counts as nothing read.
        serve(HttpUrl.VIN_OCR to """{"code":0}""")
        val form = Robolectric.buildActivity(AddCustomerCarActivity::class.java).setup().get()
        test.click(row(form.findViewById(R.id.mDataRv), 1).findViewById(R.id.mIdentifyVin))
        val scanner = open(VinScanActivity::class.java)
        takePicture(scanner)
        test.click(scanner.findViewById(R.id.mConfirmLay))
        await { dialog(scanner) is VinErrorDialog }
        assertTrue(dialog(scanner) is VinErrorDialog)
        // With nothing read, the scanner stays open behind the error dialog, and the OCR call is
        // the only request.
        assertFalse(scanner.isFinishing)
        assertEquals(listOf(HttpUrl.VIN_OCR), paths())
    }

    @Test
    fun aPlateReadFromAPhotoFillsTheCarThatAskedForIt() {
        // The plate read fills the first car's plate field, as the VIN read fills its VIN.
        serve(HttpUrl.PLATE_OCR to """{"code":0,"data":"京A12345"}""")
        val (form, _) = carFormScanner(R.id.mIdentifyLicense, PlateScanActivity::class.java)
        assertEquals("京A12345", carRowInput(form, R.id.mItemCarNumber))
        assertTrue(paths().contains(HttpUrl.PLATE_OCR))
    }

    @Test
    fun aPhotoOfPlatesListsThemAndChecksTheirStock() {
        serve(HttpUrl.GET_BATCH_PLATE_LIST to """{"code":0,"pageInfo":{"total":0},"data":[]}""", HttpUrl.PLATE_OCR_LIST to plates, HttpUrl.VERIFY_BATCH_PLATE to """{"code":0,"data":[1,2,0]}""")
        val result = batchResult()
        val rv = result.findViewById<RecyclerView>(R.id.mDataRv)
        // Waits until row 2, which shows the second plate, has its second status checked: the
        // stock check gave that plate 2 from [1,2,0]. Rows 1 to 3 hold the three plates.
        await { rows(rv).findViewHolderForAdapterPosition(2)?.itemView?.findViewById<android.widget.RadioButton>(R.id.mStatus2)?.isChecked == true }
        assertEquals("京B22222", row(rv, 2).findViewById<TextView>(R.id.mItemPlateInput).text.toString())
        assertTrue(row(rv, 2).findViewById<android.widget.RadioButton>(R.id.mStatus2).isChecked)
        // Drops the list loads, with or without a query string, leaving the plate read and the
        // stock check in the order they were sent.
        val requests = requests().filter { it.path != HttpUrl.GET_BATCH_PLATE_LIST && !it.path.startsWith(HttpUrl.GET_BATCH_PLATE_LIST) }
        assertEquals(listOf(HttpUrl.PLATE_OCR_LIST, HttpUrl.VERIFY_BATCH_PLATE), requests.map { it.path })
        // The stock check receives all three plates in the order the photo read them.
        assertTrue(requests[1].body.readUtf8().contains("""["京A11111","京B22222","京C33333"]"""))
    }

    @Test
    fun theBatchOfPlatesIsSubmittedAsSentWithoutTheDeletedRow() {
        serve(HttpUrl.GET_BATCH_PLATE_LIST to """{"code":0,"pageInfo":{"total":0},"data":[]}""", HttpUrl.PLATE_OCR_LIST to plates, HttpUrl.VERIFY_BATCH_PLATE to """{"code":0,"data":[1,2,0]}""", HttpUrl.ADD_BATCH_PLATE to """{"code":0,"data":[]}""")
        val result = batchResult()
        val rv = result.findViewById<RecyclerView>(R.id.mDataRv)
        // Row 3 holds the third plate; its delete asks for confirmation first, and the positive
        // button confirms it.
        test.click(row(rv, 3).findViewById(R.id.mDeleteBtn))
        test.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // Four items before the deletion leave three, so the third plate must be absent from the
        // submission.
        assertEquals(3, rv.adapter!!.itemCount)
        editIn(result.findViewById(R.id.mUserName)).setText("王五")
        editIn(result.findViewById(R.id.mRepositoryLocation)).setText("A-01")
        test.click(result.findViewById(R.id.mConfirmBtn))
        await { result.isFinishing }
        assertEquals("提交成功", toast())
        val submit = requests().single { it.path == HttpUrl.ADD_BATCH_PLATE }
        val body = submit.body.readUtf8()
        // The submission carries the entered handler name and drops the deleted plate.
        assertTrue(body, body.contains("\"status\":\"1\"") && body.contains("\"handlerName\":\"王五\"") && !body.contains("京C33333"))
        // Each plate entry carries the location entered for the whole batch.
        assertTrue(body, body.contains("{\"plate\":\"京B22222\",\"location\":\"A-01\",\"num\":2"))
    }

    @Test
    fun aTappedMessageIsMarkedReadAndOpensItsAudit() {
        // The message's extras name the page to open and its parameters, so the tap is expected to
        // open the audit with id a9.
        serve(HttpUrl.GET_MESSAGE_LIST to """{"code":0,"pageInfo":{"total":1},"data":[{"id":"m1","msgTitle":"待审核","read":false,"extras":{"page":"AUDIT_DETAIL","params":{"id":"a9"}}}]}""")
        test.click(home().findViewById(R.id.mHomeTaskLay))
        val messages = open(MessageListActivity::class.java)
        test.click(row(messages.findViewById(R.id.mDataRv), 0))
        val started = test.nextStarted()
        assertEquals(AuditDetailActivity::class.java.name, started.component!!.className)
        assertEquals("a9", started.getStringExtra(AuditDetailActivity.AUDIT_ID))
        val seen = mutableListOf<String>()
        // Marking the message read puts its id at the end of the path; the paths are gathered
        // across polls because paths() drains.
        await { seen.addAll(paths()); seen.contains(HttpUrl.READ_MESSAGE + "m1") }
        assertTrue(seen.toString(), seen.contains(HttpUrl.READ_MESSAGE + "m1"))
    }

    @Test
    fun anOpenedPushNotificationOpensItsScreen() {
        test.route(emptyMap())
        // A home screen is built first, so a screen is running when the notification is opened.
        home()
        val opened = android.content.Intent(AliyunMessageIntentService.ACTION_NOTIFICATION_OPENED)
            .putExtra(AliyunMessageIntentService.EXTRA_MAP, """{"page":"PURCHASE_DETAIL","params":"{\"id\":\"p7\"}"}""")
        // create() and handleIntent() hand the intent straight to the service, as the push SDK
        // would on a tap.
        Robolectric.buildIntentService(PushService::class.java, opened).create().handleIntent()
        val started = test.nextStarted()
        assertEquals(PurchaseDetailActivity::class.java.name, started.component!!.className)
        assertEquals("p7", started.getStringExtra("PURCHASE_ID"))
    }

    @Test
    fun feedbackNeedsADescriptionThenIsSentWithItsImageAndThanked() {
        serve(HttpUrl.REQUEST_FEED_BACK to """{"code":0}""", HttpUrl.UPLOAD to """{"code":0,"data":[{"url":"http://files.test/f.jpg"}]}""")
        val home = home()
        await { true }
        test.click(home.findViewById(R.id.mFeedBackBtn))
        val feedback = open(FeedBackActivity::class.java)
        editIn(feedback.findViewById(R.id.mContactLay)).setText("13800000000")
        // Only the contact is filled, so confirming shows a dialog asking for a description and
        // nothing is sent.
        test.click(feedback.findViewById(R.id.mConfirmBtn))
        await { ShadowDialog.getLatestDialog() != null }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("请描述一下您的问题"))
        editIn(feedback.findViewById(R.id.mRemarkLay)).setText("扫码很慢")
        val images = feedback.findViewById<RecyclerView>(R.id.mDataRv)
        // Granted before the add-image cell is tapped, since the picker is then started directly.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        test.click(row(images, 0))
        val picker = Robolectric.buildActivity(PickerHostActivity::class.java, test.nextStarted()).setup().get()
        val photo = File(app.cacheDir, "shot.jpg").apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // Answers the picker's own result request with the file's Uri, as a camera or gallery
        // would.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(photo)))
        // The image list grows to two items once the picked photo is added.
        await { images.adapter!!.itemCount == 2 }
        test.click(feedback.findViewById(R.id.mConfirmBtn))
        await { feedback.isFinishing }
        assertEquals("感谢您的反馈", toast())
        val sent = requests().single { it.path == HttpUrl.REQUEST_FEED_BACK }
        val body = sent.body.readUtf8()
        // The uploaded image's URL from the upload stub appears in the feedback body as a one-item
        // array.
        assertTrue(body, body.contains("\"contact\":\"13800000000\"") && body.contains("\"problem\":\"扫码很慢\"") && body.contains("[\"http://files.test/f.jpg\"]"))
    }

    @Test
    fun aDismantlingRecordIsSharedAsCopiedText() {
        val car = """{"id":"h1","handleId":"h1","carNumber":"京A12345","vin":"1M8GDM9AXKP042788"}"""
        serve(HttpUrl.GET_CAR_INFO to """{"code":0,"data":$car}""")
        // No list opens the record in detail mode now (its filter has no such choice): its own starter does.
        ChooseDismantlingActivity.startActivity("h1", true)
        val detail = open(ChooseDismantlingActivity::class.java)
        // Waits for the car info request, then one more idle pass so its response fills the screen
        // before confirming.
        await { paths().any { it.startsWith(HttpUrl.GET_CAR_INFO) } }
        await { true }
        test.click(detail.findViewById(R.id.mConfirmBtn))
        await { dialog(detail) is ShareDialog }
        val share = dialog(detail)!!.requireView()
        val text = share.findViewById<TextView>(R.id.mItemDesc).text.toString()
        // The shared text includes the plate, VIN and record id from the car stub.
        assertTrue(text, text.contains("京A12345") && text.contains("1M8GDM9AXKP042788") && text.contains("h1"))
        test.click(share.findViewById(R.id.mConfirmBtn))
        assertEquals("已复制链接", toast())
        // The same text that the dialog shows is what lands on the clipboard.
        assertEquals(text, ClipboardUtils.getText().toString())
    }

    @Test
    fun aVideoShownFromAWebPageIsSetUpInItsPlayer() {
        test.route(emptyMap())
        test.click(home().findViewById(R.id.mAboutUsBtn))
        val page = open(WebActivity::class.java)
        (shadowOf(web(page)).getJavascriptInterface("callNativeHandler") as AndroidInterface).utils("SHOW_MEDIA", "http://files.test/v.mp4", "")
        // Uses ?. all the way because the dialog and its view may not exist yet while waiting.
        await { (dialog(page)?.view?.findViewById<ViewGroup>(R.id.mVideoView)?.childCount ?: 0) > 0 }
        val player = dialog(page)!!.requireView().findViewById<ViewGroup>(R.id.mVideoView)
        assertEquals(View.VISIBLE, player.visibility)
        assertTrue(player.getChildAt(0) is VideoController)
        assertEquals("下载", dialog(page)!!.requireView().findViewById<TitleBar>(R.id.mTitleLay).rightView.text.toString())
    }

    @Test
    fun theProfilesPrinterListConnectsAndReleasesAFoundPrinter() {
        test.route(emptyMap())
        val printer = printerInReach()
        val home = home()
        await { true }
        test.click(home.findViewById(R.id.mPrintBtn))
        val list = open(PrintListActivity::class.java)
        // Connecting sets the printer's name and marks its row as connected.
        val rv = connect(list, printer)
        assertEquals("DP30-1", PrintUtil.getPrinterName())
        assertEquals("已连接", rightText(row(rv, 0)))
        // Tapping the connected row again disconnects it.
        test.click(row(rv, 0))
        assertEquals("已断开连接", toast())
        assertFalse(PrintUtil.isConnected())
    }

    @Test
    fun aPrinterThatFailsToPairClosesThePairingDialog() {
        test.route(emptyMap())
        val printer = printerInReach()
        // Emptying the bonded set after printerInReach leaves the printer unpaired, so tapping it
        // tries to pair.
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setBondedDevices(emptySet())
        val home = home()
        await { true }
        test.click(home.findViewById(R.id.mPrintBtn))
        val list = open(PrintListActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        test.click(row(list.findViewById(R.id.mDataRv), 0))
        // The pairing dialog is read directly from the screen's field; the wait ends once it is
        // dismissed, after the failure.
        await { list.mPairingDialog?.isShowing == false }
        assertEquals("DP30-1配对失败", toast())
        assertFalse(list.mPairingDialog!!.isShowing)
        assertFalse(PrintUtil.isConnected())
    }

    @Test
    fun aLabelAskedForByAWebPageIsPrintedWithANewCode() {
        // One code is returned for the label, which the page's callback receives.
        serve(HttpUrl.CREATE_RANDOM_CODE to """{"code":0,"data":["N0001"]}""")
        val printer = printerInReach()
        test.click(home().findViewById(R.id.mAboutUsBtn))
        val page = open(WebActivity::class.java)
        val bridge = shadowOf(web(page)).getJavascriptInterface("callNativeHandler") as AndroidInterface
        // codeFlag "0" and three text lines; the page's onPrinted function gets the printed code.
        bridge.utils("NAVI_PRINTCODE", """{"codeFlag":"0","text1":"XZ","text2":"18-08-07","text3":"QP1773"}""", "onPrinted")
        val print = open(PrintActivity::class.java)
        test.click(print.findViewById(R.id.mConfirmBtn))
        // Printing before any printer is connected shows a dialog saying the printer is not
        // connected.
        await { ShadowDialog.getLatestDialog() != null }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("打印机未连接"))

        test.click(print.findViewById(R.id.mPrinterLay))
        // The printer list opens from the print screen and is connected there, so print sees the
        // connected printer when it resumes.
        connect(open(PrintListActivity::class.java), printer)
        test.click(print.findViewById(R.id.mPrintSettingLay))
        // Each setting opens a click list whose first entry is picked.
        pick(0)
        test.click(print.findViewById(R.id.mPrintLogoLay))
        pick(0)
        // The count before printing, so only jobs printed by this test are examined.
        val printed = LPAPI.PRINTED.size
        test.click(print.findViewById(R.id.mConfirmBtn))
        await { print.isFinishing }
        assertEquals("打印完成", toast())
        // Exactly one new job, and one of its texts holds the new code.
        assertTrue(LPAPI.PRINTED.drop(printed).single().any { it.contains("N0001") })
        val js = shadowOf(web(page)).lastEvaluatedJavascript
        assertEquals("javascript:onPrinted('N0001')", js)
        assertTrue(paths().contains(HttpUrl.CREATE_RANDOM_CODE))
    }

    @Test
    fun aSignatureDrawnForAFeeAuditIsUploadedAndPassesIt() {
        val audit = "/business-dismantling/cost/audit/pass"
        serve(HttpUrl.GET_FEE_AUDIT_LIST to """{"code":0,"pageInfo":{"total":1},"data":[{"id":"t1","costId":"c1"}]}""",
            HttpUrl.GET_FEE_APPLIED_DETAIL to """{"code":0,"data":{"needSign":true,"costApplyV2":{},"activeTask":{"assignUserId":"u1","status":"0"}}}""",
            HttpUrl.UPLOAD to """{"code":0,"data":[{"url":"http://files.test/sign.png"}]}""")
        // true starts the list in its audit mode.
        CarFeeApplyListActivity.startActivity(true) // as the home menu's audit button does
        val list = open(CarFeeApplyListActivity::class.java)
        test.click(row(list.findViewById(R.id.mDataRv), 0))
        val detail = open(AddCarFeeApplyDetailActivity::class.java)
        // Waits until the list, the detail and any follow-up calls have been answered, then one
        // more idle pass.
        await { test.server.requestCount >= 3 }
        await { true }
        test.click(detail.findViewById(R.id.mConfirmBtn))
        val sign = open(SignActivity::class.java)
        test.click(sign.findViewById(R.id.mConfirmBtn))
        // Confirming with nothing drawn shows a dialog and sends nothing.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("没有进行签名"))

        // Laid out at 600 by 300 so the touch points fall inside the pad.
        val pad = sign.findViewById<View>(R.id.mPathView).apply { measure(0, 0); layout(0, 0, 600, 300) }
        // Down, move and up at x = 20, 200 and 400 with y = x / 3, about 6.7, 66.7 and 133.3,
        // giving a stroke for the pad to save.
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 400f).forEach { (action, x) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, x / 3, 0))
        }
        test.click(sign.findViewById(R.id.mConfirmBtn))
        await { sign.isFinishing }
        assertTrue(sign.isFinishing)
        // Back on the detail screen, the confirmation dialog's positive button sends the audit.
        test.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        val requests = mutableListOf<RecordedRequest>()
        // Gathers requests across polls, because requests() drains, until the audit pass call
        // arrives.
        await { requests.addAll(requests()); requests.any { it.path == audit } }
        assertTrue(requests.any { it.path == HttpUrl.UPLOAD && it.getHeader("Content-Type")!!.startsWith("multipart/form-data") })
        val body = requests.single { it.path == audit }.body.readUtf8()
        // The audit body carries the uploaded signature's URL and the task id t1 from the list
        // stub.
        assertTrue(body, body.contains("\"signImage\":\"http://files.test/sign.png\"") && body.contains("\"id\":\"t1\""))
    }

    companion object {
        /**
         * Granted to the app by the first-time guide test before its splash screen is built.
         */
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
