/*
 * Drives the app's yard, dismantling-choice, inbound, disassembly and order screens end to end
 * under Robolectric, and every test reaches its first screen by tapping the single home-screen
 * button that fromHome sets up. A TestServer answers requests from a per-test route map of canned
 * JSON. The helpers collect what it received, so assertions can check query strings and request
 * bodies. Network answers and uploads arrive asynchronously, so waitFor, list, waitToast and
 * awaitPhotos idle the main looper until a condition holds before a view is read or clicked.
 * Routes must be given before a screen launches, and open() consumes the next started intent, so
 * screens are opened in the order the app started them.
 */
package net.rennetec.dismantling

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.hjq.bar.TitleBar
import com.huawei.hms.hmsscankit.RemoteView
import com.ypx.imagepicker.activity.PickerHostActivity
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.data.response.RoleResp
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.ui.activity.*
import net.rennetec.dismantling.ui.adapter.AddInspectionAdapter
import net.rennetec.dismantling.ui.adapter.ChooseImgAdapter
import net.rennetec.dismantling.utils.PreferenceUtil
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Area D: the yard steps, dismantling choice, inbound, disassembly and orders, run as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class AreaDJobsTest {
    /**
     * JUnit 4 builds a new instance of the class for each test method, so each test gets its own
     * server and its own request cache.
     */
    private val test = TestServer()
    /**
     * Cache of requests drained from the server; takeRequest removes each request from the
     * MockWebServer queue, so without this list a later check could no longer see an earlier
     * request.
     */
    private val sent = mutableListOf<RecordedRequest>()

    /**
     * Stops the server after each test; the next test builds its own instance.
     */
    @After
    fun tearDown() = test.shutdown()

    /**
     * Paged answer whose total is the number of rows passed: page("a","b") gives
     * {"code":0,"pageInfo":{"total":2},"data":[a,b]}, and page() with no rows gives total 0 and an
     * empty data array.
     */
    private fun page(vararg rows: String) = """{"code":0,"pageInfo":{"total":${rows.size}},"data":[${rows.joinToString(",")}]}"""
    /**
     * Wraps raw JSON unchanged, so a string answer must carry its own quotes, as in
     * data("\"o1\"").
     */
    private fun data(json: String) = """{"code":0,"data":$json}"""
    private val uploaded = data("""[{"url":"http://img/p1.jpg","thumbnail":"http://img/t1.jpg"}]""")

    /** The home screen with one menu button, tapped; returns the screen it starts. */
    private fun fromHome(itemId: String, routes: Map<String, String>): Intent {
        // One top-level menu with a single child carrying itemId, so the home button list holds
        // exactly one button, found at adapter position 0.
        val menu = """{"code":0,"data":[{"itemId":"m","name":"作业","type":"menu","children":[{"itemId":"$itemId","name":"按钮","type":"menu"}]}],"elePermission":["destruction_plate"]}"""
        // The menu is stored in preferences before HomeActivity is built, and the same JSON is
        // routed to GET_MENU below, so the home screen sees the same single button from either
        // source.
        PreferenceUtil.get().setMenuInfo(GsonUtils.fromJson(menu, RoleResp::class.java))
        // The user stub is read from a path relative to the working directory, so the test must
        // run from a directory where stubs/server/data resolves.
        PreferenceUtil.get().setUserInfo(GsonUtils.fromJson(File("stubs/server/data/authority/user/me.json").readText(), AuthResp::class.java))
        // With Map plus Pair the right-hand entry wins, so any GET_MENU entry a caller put in
        // routes is replaced by this menu.
        test.route(routes + (HttpUrl.GET_MENU to menu))
        // setup() takes the activity through create, start and resume before the button list is
        // read.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // list waits until the button list has a row and then lays it out, so the view holder for
        // position 0 exists before it is clicked.
        val buttons = list(home.findViewById(R.id.mHomeBtnRv))
        test.click(buttons.findViewHolderForAdapterPosition(0)!!.itemView)
        // The intent the home screen started for the tapped button; callers pass it to open.
        return test.nextStarted()
    }

    /** Launches the screen the intent names, as the app started it. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent = test.nextStarted()): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** Runs the main looper until done() holds, for up to about ten seconds (a busy machine uploads slowly). */
    private fun waitFor(done: () -> Boolean) {
        // Five rounds of idleUntil, returning as soon as done holds; if it never holds this
        // returns quietly, and the caller's own assertion then fails with its message.
        repeat(5) { test.idleUntil(done); if (done()) return }
    }

    /** The list laid out once it holds more than `after` rows. */
    private fun list(rv: RecyclerView, after: Int = 0): RecyclerView {
        // Waits until the adapter has more than `after` items and no BaseQuickAdapter empty view
        // is shown, so a placeholder shown while the list is empty is not mistaken for a row;
        // adapters of other types pass the second check because the safe cast yields null.
        waitFor { (rv.adapter?.itemCount ?: 0) > after && (rv.adapter as? BaseQuickAdapter<*, *>)?.hasEmptyView() != true }
        // Measures and lays out into a 1080 by 5000 area so view holders exist for rows within
        // that height; a row beyond it has no holder, and the `!!` in row() would then throw.
        return rv.apply { measure(0, 0); layout(0, 0, 1080, 5000) }
    }

    /**
     * Waits for at least position + 1 items, then returns that row's view: row(rv, 2) waits for
     * more than 2 items.
     */
    private fun row(rv: RecyclerView, position: Int): View = list(rv, position).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Clicks a row of the screen's mDataRv, or the child with id `child` inside that row when one
     * is given.
     */
    private fun clickRow(a: Activity, position: Int, child: Int? = null) {
        val item = row(a.findViewById(R.id.mDataRv), position)
        test.click(if (child == null) item else item.findViewById(child))
    }

    /** Every request sent so far. */
    private fun sent(): List<RecordedRequest> {
        // Drains every queued request without waiting (timeout 0) into the cache; takeRequest
        // returns null once the queue is empty, and the elvis break ends the loop.
        while (true) sent += test.server.takeRequest(0, TimeUnit.SECONDS) ?: break
        return sent
    }

    /**
     * Paths of all cached requests, in the order they were taken.
     */
    private fun paths() = sent().map { it.path!! }

    /** Asserts that a request to `path` carried every one of `parts` (requests may arrive in any order). */
    private fun assertAsked(path: String, vararg parts: String) {
        // The lambda is re-evaluated on each check, and all parts must be found in one path, so
        // "status=0" and the UTF-8 percent-encoded key "key=%E4%BA%ACA" (from "京A") cannot be
        // matched across two different requests.
        val asked = { paths().any { p -> p.startsWith(path) && parts.all { p.contains(it) } } }
        waitFor(asked)
        // On failure the message lists every path sent, which shows what the screen did ask for.
        assertTrue(paths().toString(), asked())
    }
    /**
     * Returns the latest request to `path`, so after a reload the newest one is checked; it is
     * null if none arrives within waitFor.
     */
    private fun sentTo(path: String): RecordedRequest? {
        waitFor { sent().any { it.path!!.startsWith(path) } }
        return sent().lastOrNull { it.path!!.startsWith(path) }
    }
    /**
     * Reads a clone of the okio body buffer, because reading the buffer itself would consume it
     * and a second call for the same path would see an empty body.
     */
    private fun bodyOf(path: String) = sentTo(path)!!.body.clone().readUtf8()

    /**
     * Depth-first texts of every TextView under v, EditText included since it is a TextView; views
     * that are neither TextView nor ViewGroup add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Joins the texts of the latest toast's view, or gives "" when no toast has been shown or it
     * has no view; the latest toast stays in place, so an earlier toast can still be read here.
     */
    private fun toast(): String = ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString() } ?: ""
    /**
     * contains rather than equality, so the check also passes when the toast view holds more text
     * than the expected phrase.
     */
    private fun waitToast(text: String) {
        waitFor { toast().contains(text) }
        assertTrue(toast(), toast().contains(text))
    }

    /**
     * Waits until the activity holds a DialogFragment, then returns the view of the last one;
     * requireView throws if that fragment has not yet made its view.
     */
    private fun dialogOf(a: FragmentActivity): View {
        waitFor { a.supportFragmentManager.fragments.any { it is DialogFragment } }
        return a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView()
    }

    /**
     * Reads the latest dialog without waiting, so it is called right after a click that shows an
     * AlertDialog; a different dialog type there makes the cast fail.
     */
    private fun dialogMessage() = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString()
    /**
     * Taps the positive button of the latest AlertDialog.
     */
    private fun confirm() = test.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

    /**
     * An EditText is filled directly; otherwise the first of mCommonInput, mInput and mRemarkInput
     * found inside the view is filled, and `first` throws NoSuchElementException if none is there.
     */
    private fun type(view: View, text: String) = (if (view is EditText) view else view.findViewById<EditText>(
        listOf(R.id.mCommonInput, R.id.mInput, R.id.mRemarkInput).first { view.findViewById<View>(it) != null })).setText(text)

    /**
     * Sets the key into the search box and sends only an ENTER key-down, which is the event the
     * screen's search responds to in these tests.
     */
    private fun search(a: Activity, key: String) {
        val input = a.findViewById<View>(R.id.mSearchInput).findViewById<EditText>(R.id.mInput)
        input.setText(key)
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    /**
     * performClick toggles the box while it reports isPressed true, as during a real tap;
     * isPressed is reset afterwards so later toggles are not taken as pressed.
     */
    private fun tick(box: CompoundButton) {
        box.isPressed = true
        box.performClick()
        box.isPressed = false
    }

    /** The picker replacement started by a photo slot, answered with one JPEG from the gallery. */
    private fun pickPhoto() {
        // Camera permission is granted before the picker host is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The host is built from the next started intent, so the photo slot must have been clicked
        // just before this call.
        val host = Robolectric.buildActivity(PickerHostActivity::class.java, test.nextStarted()).setup().get()
        // The request the picker host itself started for a result; its intent identifies the
        // request that is answered below.
        val pick = shadowOf(host).nextStartedActivityForResult
        val file = File(host.cacheDir, "shot.jpg")
        // An 8 by 8 bitmap compressed to JPEG at quality 90 is enough for the upload to run.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Answers the picker's request with RESULT_OK and the file Uri, as a gallery pick would.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Waits until the screen's photo grid holds `count` uploaded photos. */
    private fun awaitPhotos(a: Activity, count: Int) = awaitPhotos(a.findViewById<RecyclerView>(R.id.mDataRv), count)
    /**
     * Counts grid rows whose uploadUrl is set and waits for exact equality, so a preloaded photo
     * counts as well: a grid with one saved photo and one new upload reaches 2.
     */
    private fun awaitPhotos(rv: RecyclerView, count: Int) = waitFor {
        (rv.adapter as ChooseImgAdapter).data.count { !it.uploadUrl.isNullOrEmpty() } == count
    }

    /**
     * First row of most lists; its ids p1, car1 and h1 are what later assertions find in paths and
     * bodies, e.g. GET_CAR_INFO + "h1".
     */
    private val car = """{"id":"p1","carId":"car1","handleId":"h1","brand":"大众","carNumber":"京A12345","vin":"LSVAA4182E2000001","entryTime":"2026-12-01","images":[]}"""
    /**
     * Second row; its ids end in 2, which doneRowOpensAsDetail looks for in the started intent.
     */
    private val car2 = """{"id":"p2","carId":"car2","handleId":"h2","brand":"丰田","carNumber":"京B54321","vin":"LSVAA4182E2000002","images":[]}"""

    // Procedures (1-4)

    @Test
    fun proceduresListFiltersAndOpensTheTaskDetail() {
        // A detail with status "2" and one check record; the test expects owner, contact and the
        // record's user to be shown and the action buttons hidden.
        val detail = data("""{"id":"p1","status":"2","car":{"vin":"LSVAA4182E2000001","carExtend":{"owner":"李四","ownerContact":"13800000000"}},
            "checkRecords":[{"createUserName":"王五","createTime":"2026-12-02","handleResult":"0"}]}""")
        val intent = fromHome("24", mapOf(HttpUrl.GET_PROCEDURES_LIST to page(car, car2), HttpUrl.GET_PROCEDURES_DETAIL to detail))
        val list = open<ProceduresListActivity>(intent)
        // Choosing the pending filter before searching; the request asserted below must carry both
        // status=0 and the key.
        list.findViewById<View>(R.id.rb_pending).performClick()
        search(list, "京A")
        assertAsked(HttpUrl.GET_PROCEDURES_LIST, "status=0", "key=%E4%BA%ACA")
        // Row 1 is car2, so the detail is asked for with p2, as the path assertion checks.
        clickRow(list, 1, R.id.mItemBtn)
        val task = open<AddProceduresActivity>()
        waitFor { sentTo(HttpUrl.GET_PROCEDURES_DETAIL) != null }
        assertEquals(HttpUrl.GET_PROCEDURES_DETAIL + "p2", sentTo(HttpUrl.GET_PROCEDURES_DETAIL)!!.path)
        waitFor { texts(task.findViewById(R.id.mDataRv)).contains("李四") }
        // Waits for more than one row before collecting texts, so the record row is laid out as
        // well as the header.
        val shown = texts(list(task.findViewById(R.id.mDataRv), 1))
        assertTrue(shown.toString(), shown.contains("13800000000") && shown.any { it.contains("王五") })
        // For this detail the button layout is GONE.
        assertEquals(View.GONE, task.findViewById<View>(R.id.mButtonLay).visibility)
    }

    /**
     * A detail with status "0" and no records, the case in which the task screen is used for
     * return and finish.
     */
    private val procedure = data("""{"id":"p1","status":"0","car":{"vin":"LSVAA4182E2000001","carExtend":{"owner":"李四"}},"checkRecords":[]}""")

    /**
     * Opens the list with a single row (car, id p1), taps its button and opens the task screen;
     * extra routes are merged over the defaults.
     */
    private fun procedureTask(vararg routes: Pair<String, String>): AddProceduresActivity {
        val intent = fromHome("24", mapOf(HttpUrl.GET_PROCEDURES_LIST to page(car), HttpUrl.GET_PROCEDURES_DETAIL to procedure) + routes)
        clickRow(open<ProceduresListActivity>(intent), 0, R.id.mItemBtn)
        return open()
    }

    @Test
    fun aProcedureTaskIsReturnedWithItsReason() {
        val task = procedureTask()
        // Returning starts with a dialog fragment holding the reason field.
        test.click(task.findViewById(R.id.mCancelBtn))
        val dialog = dialogOf(task)
        // Confirming with an empty reason gives a toast and sends nothing.
        test.click(dialog.findViewById(R.id.mConfirmBtn))
        assertEquals("请输入退回原因", toast())
        // mRemarkLay is not an EditText, so type finds the input inside it.
        type(dialog.findViewById(R.id.mRemarkLay), "资料不全")
        test.click(dialog.findViewById(R.id.mConfirmBtn))
        waitToast("已退回核档")
        // The return body carries the task id p1 and the typed reason.
        assertTrue(bodyOf(HttpUrl.RETURN_PROCEDURES).let { it.contains("\"id\":\"p1\"") && it.contains("\"remark\":\"资料不全\"") })
        assertTrue(task.isFinishing)
    }

    @Test
    fun aProcedureTaskIsFinishedWithAPhoto() {
        val task = procedureTask(HttpUrl.UPLOAD to uploaded)
        // Confirm on the task screen opens the finish screen.
        test.click(task.findViewById(R.id.mConfirmBtn))
        val finish = open<FinishProceduresActivity>()
        // With no photo the finish is refused with a dialog.
        test.click(finish.findViewById(R.id.mConfirmBtn))
        assertEquals("至少上传一张照片", dialogMessage())
        // Row 0 of the finish screen is the photo slot; clicking it starts the picker that
        // pickPhoto answers.
        clickRow(finish, 0)
        pickPhoto()
        awaitPhotos(finish, 1)
        test.click(finish.findViewById(R.id.mConfirmBtn))
        waitToast("核档完成")
        // The uploaded url is sent as the image name, with the code "other", inside the body for
        // p1.
        assertTrue(bodyOf(HttpUrl.FINISH_PROCEDURES).contains(""""id":"p1","images":[{"name":"http://img/p1.jpg","code":"other""""))
        // Both the finish screen and the task screen are finishing after success.
        assertTrue(finish.isFinishing && task.isFinishing)
    }

    /** Taps row `index` of the list dialog on screen. */
    private fun chooseFromList(index: Int) {
        // Only a dialog that is still showing counts, so a dismissed earlier dialog is not
        // searched; its ListView is found in the window's view tree.
        val shown = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, ListView::class.java) } }
        waitFor { shown() != null }
        val list = shown()!!
        // performItemClick with a view made by the adapter for that index calls the list's item
        // listener with position index and id 0.
        list.performItemClick(list.adapter.getView(index, null, list), index, 0)
    }

    /**
     * Depth-first search that returns the first view of the given class, or null.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v) else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    // Unregister (5)

    @Test
    fun aCarFoundByPlateGetsItsUnregisterProof() {
        // The single car returned when searching by plate, with procedure p9 and car car9.
        val found = page("""{"id":"p9","carId":"car9","carNumber":"京C00001","vin":"LSVAA4182E2000009","entryTime":"2026-11-30"}""")
        val screen = open<UnregisterProceduresActivity>(fromHome("47", mapOf(HttpUrl.GET_BATCH_ENTRY_CAR_LIST to found, HttpUrl.UPLOAD to uploaded)))
        val rv = list(screen.findViewById(R.id.mDataRv))
        // The plate field and search button sit inside the list's header row, so they are found
        // through the RecyclerView.
        rv.findViewById<EditText>(R.id.mTrailerNumber).setText("京C00001")
        test.click(rv.findViewById(R.id.mSearchBtn))
        waitFor { rv.findViewById<TextView>(R.id.mDescTxt).text.contains("京C00001") }
        // The plate "京C00001" is sent UTF-8 percent-encoded.
        assertTrue(sentTo(HttpUrl.GET_BATCH_ENTRY_CAR_LIST)!!.path!!.contains("carNumber=%E4%BA%ACC00001"))
        test.click(screen.findViewById(R.id.mConfirmBtn))
        // Confirming before any photo shows a dialog whose message mentions unregistering.
        assertTrue(dialogMessage(), dialogMessage().contains("注销"))
        // Row 1 is the photo slot; row 0 is the header.
        clickRow(screen, 1)
        pickPhoto()
        awaitPhotos(screen, 1)
        test.click(screen.findViewById(R.id.mConfirmBtn))
        waitToast("注销成功")
        val body = bodyOf(HttpUrl.UNREGISTER_PROCEDURES)
        // The unregister body carries the procedure id, the car id and the uploaded url.
        assertTrue(body, body.contains("\"procedureId\":\"p9\"") && body.contains("\"carId\":\"car9\"") && body.contains("http://img/p1.jpg"))
    }

    // Deal board (6, 6a-6c) and the orders it leads to (26, 27)

    private val charger = """"charger":{"carTypeId":"1","businessDesc":"王经理"}"""
    /**
     * Three rows: d1 has no charger, d2 has a charger but no random code, d3 has charger,
     * randomCode R3 and handled. The replace inserts a "counts" array before "data", giving
     * {"code":0,"pageInfo":{"total":3},"counts":[...],"data":[...]}.
     */
    private val dealRows = page(
        """{"id":"d1","carNumber":"京A1","vin":"V1","typeCategory":"1"}""",
        """{"id":"d2","carNumber":"京A2","vin":"V2",$charger}""",
        """{"id":"d3","carNumber":"京A3","vin":"V3","randomCode":"R3","handled":["8"],"typeCategory":"1",$charger}"""
    ).replace("\"data\"", """"counts":[{"agent":"全部","agentId":"","number":"3"},{"agent":"王经理","agentId":"a1","number":"2"}],"data"""")

    /**
     * Opens the deal board from its menu button, with dealRows and any extra routes.
     */
    private fun dealBoard(vararg routes: Pair<String, String>) =
        open<ProceduresDealListActivity>(fromHome("43", mapOf(HttpUrl.GET_PROCEDURES_DEAL_LIST to dealRows) + routes))

    @Test
    fun theDealBoardFiltersByTabAndAgent() {
        val board = dealBoard()
        // Waits for more than two rows, i.e. all three.
        list(board.findViewById(R.id.mDataRv), 2)
        val tabs = board.findViewById<TabLayout>(R.id.mTabLayout)
        // The first tab's title carries the count 3.
        assertEquals("手续未完成(3)", tabs.getTabAt(0)!!.text)
        tabs.getTabAt(1)!!.select()
        // The second tab's title is waited for because it is set after the request for that tab is
        // answered.
        waitFor { tabs.getTabAt(1)!!.text == "手续完成待处置(3)" }
        // Row 1 of the left agent list is the agent with id a1.
        tick(row(board.findViewById(R.id.mLeftRv), 1).findViewById(R.id.mItemName))
        // The request for the second tab carries dealStatus=0 together with the chosen agent's id.
        assertAsked(HttpUrl.GET_PROCEDURES_DEAL_LIST, "dealStatus=0", "carAgentId=a1")
    }

    @Test
    fun disassemblyFromTheDealBoardIsCheckedFirst() {
        val board = dealBoard()
        // Each row fails or passes a different check: d1 has no manager, d2 has not entered the
        // yard, d3 passes.
        clickRow(board, 0, R.id.mItemBtn)
        assertTrue(dialogMessage().startsWith("此辆车的业务经理未知"))
        clickRow(board, 1, R.id.mItemBtn)
        assertEquals("车辆还没有入场，请入场后操作", dialogMessage())
        clickRow(board, 2, R.id.mItemBtn)
        // Row d3 starts the disassembly stock list searched by its random code R3.
        val stock = test.nextStarted()
        assertEquals(CarDisassemblyListActivity::class.java.name, stock.component!!.className)
        assertEquals("R3", stock.getStringExtra(CarDisassemblyListActivity.SEARCH_KEY))
    }

    @Test
    fun aCarSoldFromTheDealBoardReachesTheOrderAsAGood() {
        val board = dealBoard(HttpUrl.UPLOAD to uploaded)
        // Selling d3 starts two activities; the order they start in is not relied on.
        clickRow(board, 2, R.id.mItemBtn2)
        // Sorted by class name "AddOrderActivity" comes before "AddOrderGoodActivity" because 'A'
        // sorts before 'G', so index 0 is the order and index 1 the good.
        val started = listOf(test.nextStarted(), test.nextStarted()).sortedBy { it.component!!.className }
        // The order screen is launched before the good screen, so it exists when the good screen
        // finishes.
        val order = open<AddOrderActivity>(started[0])
        val good = open<AddOrderGoodActivity>(started[1])
        val header = list(good.findViewById(R.id.mDataRv))
        // The good form is prefilled with the scrap-car good name and a quantity of 1.
        assertEquals("优选-报废车", header.findViewById<CommonItem>(R.id.mGoodName).rightText)
        assertEquals("1", header.findViewById<CommonInputItem>(R.id.mGoodNumber).inputText)
        type(header.findViewById(R.id.mGoodPrice), "3000")
        // Row 1 of the good screen is the photo slot.
        clickRow(good, 1)
        pickPhoto()
        awaitPhotos(good, 1)
        test.click(good.findViewById(R.id.mConfirmBtn))
        assertTrue(good.isFinishing)
        // After the good screen finishes, the order list holds more than two rows, one of them
        // showing the good.
        val rows = list(order.findViewById(R.id.mDataRv), 2)
        assertTrue(texts(rows).toString(), texts(rows).any { it.contains("优选-报废车") })
    }

    @Test
    fun aContractOrderIsMadeForTheCarPickedOnTheDealBoard() {
        // One sales contract with category "1" and company name.
        val contracts = page("""{"salesContractId":"sc1","companyName":"回收公司","buyerName":"赵六","category":"1","unitPrice":"100000","weight":"1","deliveryWeight":"0"}""")
        // The contract list path is given literally here since no HttpUrl constant is used for it.
        val board = dealBoard("/business-dismantling/sales/contract/sales_list" to contracts, HttpUrl.UPLOAD to uploaded,
            HttpUrl.REQUEST_CREATE_ORDER2 to data("\"o1\""))
        // The third button of row d3 starts the contract list.
        clickRow(board, 2, R.id.mItemBtn3)
        val contractList = open<ContractListActivity>()
        // The contract list is asked for with category=1.
        assertTrue(sentTo("/business-dismantling/sales/contract/sales_list")!!.path!!.contains("category=1"))
        clickRow(contractList, 0)
        val order = open<AddOrderActivity2>()
        val rv = list(order.findViewById(R.id.mDataRv))
        // The order screen shows the chosen contract's company and the car's VIN V3.
        assertTrue(rv.findViewById<TextView>(R.id.mBuyerInfo).text.contains("回收公司"))
        assertTrue(rv.findViewById<TextView>(R.id.mGoodInfo).text.contains("V3"))
        clickRow(order, 1)
        pickPhoto()
        awaitPhotos(order, 1)
        test.click(order.findViewById(R.id.mConfirmBtn))
        waitToast("操作成功")
        val body = bodyOf(HttpUrl.REQUEST_CREATE_ORDER2)
        // The order body carries the contract id, the random code as productCode and the uploaded
        // url.
        assertTrue(body, body.contains("\"salesContractId\":\"sc1\"") && body.contains("\"productCode\":\"R3\"") && body.contains("http://img/p1.jpg"))
        // After success the order list is started.
        assertEquals(OrderListActivity::class.java.name, test.nextStarted().component!!.className)
    }

    // Yard steps (7-24): each list asks for its filter; a row opened under the done filter opens as detail.

    private fun doneRowOpensAsDetail(itemId: String, listPath: String, done: Int, detailKey: String = "IS_DETAIL") {
        // The list is opened with two rows, car and car2.
        val screen = open<Activity>(fromHome(itemId, mapOf(listPath to page(car, car2))))
        // `done` is the id of the screen's finished filter, which differs from screen to screen.
        test.click(screen.findViewById(done))
        assertAsked(listPath, "status=1")
        // Row 1 is car2.
        clickRow(screen, 1)
        val started = test.nextStarted()
        // The started intent must set detailKey true and mention an id ending in 2; the regex
        // accepts h2 or p2 because screens pass either id.
        assertTrue(started.extras.toString(), started.getBooleanExtra(detailKey, false) && started.extras!!.toString().contains(Regex("[hp]2")))
    }

    /** A step's form opened from its list's first row, as a new record. */
    private fun <T : Activity> stepForm(itemId: String, listPath: String, routes: Map<String, String>): T {
        // Opens the list with car and car2 plus the extra routes, taps row 0 (car: p1, h1, car1)
        // and opens the form it starts.
        clickRow(open(fromHome(itemId, mapOf(listPath to page(car, car2)) + routes)), 0)
        return open()
    }

    private fun carWith(vararg images: String) = data(car.replace("\"images\":[]", "\"images\":[${images.joinToString(",") { "{\"code\":\"$it\",\"name\":\"http://img/$it.jpg\"}" }}]"))

    @Test
    fun rubbingListOpensDoneRecordsAsDetail() = doneRowOpensAsDetail("12", HttpUrl.GET_RUBBING_LIST, R.id.mStatus3)

    @Test
    fun rubbingPhotosAreRecorded() {
        // The car already holds one saved rubbing photo, so the form starts with one uploaded
        // slot.
        val form = stepForm<AddRubbingActivity>("12", HttpUrl.GET_RUBBING_LIST, mapOf(HttpUrl.GET_CAR_INFO to carWith("vinRubbing2"), HttpUrl.UPLOAD to uploaded))
        // Car info is asked for with the handle id h1.
        assertEquals(HttpUrl.GET_CAR_INFO + "h1", sentTo(HttpUrl.GET_CAR_INFO)!!.path)
        awaitPhotos(form, 1)
        test.click(form.findViewById(R.id.mConfirmBtn))
        // With one slot still empty, confirm is refused with a message ending in the missing-photo
        // phrase.
        assertTrue(dialogMessage(), dialogMessage().endsWith("照片没有上传"))
        // Row 1 is the empty slot; after the pick both slots hold an upload.
        clickRow(form, 1)
        pickPhoto()
        awaitPhotos(form, 2)
        test.click(form.findViewById(R.id.mConfirmBtn))
        // With both photos present, confirm asks for confirmation before sending.
        assertEquals("确认拓号完成?", dialogMessage())
        confirm()
        waitToast("拓号成功")
        val body = bodyOf(HttpUrl.ADD_RUBBING)
        // The body carries the car and procedure ids and both photos, each with its own code: the
        // new upload under vinRubbing and the saved one under vinRubbing2.
        assertTrue(body, body.contains("\"carId\":\"car1\"") && body.contains("\"procedureId\":\"p1\"") &&
            body.contains("""{"name":"http://img/p1.jpg","code":"vinRubbing"""") && body.contains("""{"name":"http://img/vinRubbing2.jpg","code":"vinRubbing2""""))
        assertTrue(form.isFinishing)
    }

    @Test
    fun aRefusedUploadShowsTheServersMessage() {
        // The upload answer has code 500 and a msg, so the upload is refused.
        val form = stepForm<AddRubbingActivity>("12", HttpUrl.GET_RUBBING_LIST,
            mapOf(HttpUrl.GET_CAR_INFO to carWith("vinRubbing2"), HttpUrl.UPLOAD to """{"code":500,"msg":"文件过大"}"""))
        awaitPhotos(form, 1)
        clickRow(form, 1)
        pickPhoto()
        // Safe cast, since the latest dialog may be absent or not an AlertDialog while the upload
        // is still running.
        val shown = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message?.toString() } }
        // The dialog's message is the server's msg itself.
        waitFor { shown() == "文件过大" }
        assertEquals("文件过大", shown())
    }

    @Test
    fun pretreatmentListOpensDoneRecordsAsDetail() = doneRowOpensAsDetail("13", HttpUrl.GET_PRETREATMENT_LIST, R.id.rb_completed)

    @Test
    fun pretreatmentRecordsTheTickedItemsAndEachPhotoSlotOnce() {
        // Two dictionary items; only the second, oil, is ticked below.
        val items = data("""[{"code":"battery","name":"拆除电池"},{"code":"oil","name":"排放油液"}]""")
        val form = stepForm<AddPretreatmentActivity>("13", HttpUrl.GET_PRETREATMENT_LIST,
            mapOf(HttpUrl.GET_CAR_INFO to data(car), HttpUrl.GET_DICTIONARY_TYPE to items, HttpUrl.UPLOAD to uploaded))
        // Waits for more than seven rows before the exact count is checked.
        val rv = list(form.findViewById(R.id.mDataRv), 7)
        // Eight rows in all, written as 1 + 6 + 1; the 6 matches the six image codes counted at
        // the end.
        assertEquals(1 + 6 + 1, rv.adapter!!.itemCount)
        // Row 1 of the nested header list is the oil item, so handleResult holds only that item.
        tick(row(rv.findViewById(R.id.mHeaderRv), 1).findViewById(R.id.mItemName))
        // The first photo slot is coded leftFront45 in the body.
        clickRow(form, 1)
        pickPhoto()
        awaitPhotos(form, 1)
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitToast("预处理完成")
        val body = bodyOf(HttpUrl.ADD_PRETREATMENT)
        assertTrue(body, body.contains(""""handleResult":[{"name":"排放油液","code":"oil"""") && body.contains("""{"name":"http://img/p1.jpg","code":"leftFront45""""))
        // Counts "code" keys after "images": six, one per photo slot, though only one slot has an
        // upload.
        assertEquals(6, Regex("\"code\"").findAll(body.substringAfter("\"images\"")).count())
    }

    @Test
    fun destructionListOpensDoneRecordsAsDetail() = doneRowOpensAsDetail("14", HttpUrl.GET_DESTRUCTION_LIST, R.id.mStatus3)

    @Test
    fun destructionSendsItsPhotosAndThePlateCount() {
        // The saved detail has plateCount 0 and three images, so the form starts with three
        // uploaded photos and needs no pick.
        val saved = data("""{"carNumber":"京A12345","car":{"plateCount":0},"destruct":{"images":[{"code":"brokenBefore","name":"http://img/b.jpg"},{"code":"brokenAfter","name":"http://img/a.jpg"},{"code":"vin","name":"http://img/v.jpg"}]}}""")
        val form = stepForm<AddDestructionActivity>("14", HttpUrl.GET_DESTRUCTION_LIST, mapOf(HttpUrl.GET_CAR_INFO to data(car), HttpUrl.GET_DESTRUCTION_DETAIL to saved))
        awaitPhotos(form, 3)
        // The destruction detail is asked for with p1.
        assertEquals(HttpUrl.GET_DESTRUCTION_DETAIL + "p1", sentTo(HttpUrl.GET_DESTRUCTION_DETAIL)!!.path)
        val rv = list(form.findViewById(R.id.mDataRv), 4)
        // After mStatus2 is chosen the body carries plateCount 1, and a plate location is then
        // required.
        test.click(rv.findViewById(R.id.mStatus2))
        test.click(form.findViewById(R.id.mConfirmBtn))
        assertEquals("请输入车牌库位", dialogMessage())
        type(rv.findViewById(R.id.mRepositoryLocation), "A-01")
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitToast("毁型成功")
        val body = bodyOf(HttpUrl.ADD_DESTRUCTION)
        // The body carries plateCount 1, the typed location and one of the saved image urls.
        assertTrue(body, body.contains(""""plateCount":1""") && body.contains(""""plateLocation":"A-01"""") && body.contains("http://img/a.jpg"))
    }

    @Test
    fun replenishListOpensDoneRecordsAsDetail() = doneRowOpensAsDetail("15", HttpUrl.GET_REPLENISH_LIST, R.id.rbTabComplete)

    @Test
    fun replenishAddsAProcedurePhotoToTheCar() {
        // The car, pre-handling and destruction parts all have empty image lists, so the form
        // starts with no photos.
        val detail = data("""{"car":{"id":"car1","carNumber":"京A12345","images":[]},"preHandle":{"images":[]},"destruct":{"images":[]}}""")
        val form = stepForm<AddReplenishActivity>("15", HttpUrl.GET_REPLENISH_LIST, mapOf(HttpUrl.GET_REPLENISH_DETAIL to detail, HttpUrl.UPLOAD to uploaded))
        // The replenish detail is asked for with p1.
        assertEquals(HttpUrl.GET_REPLENISH_DETAIL + "p1", sentTo(HttpUrl.GET_REPLENISH_DETAIL)!!.path)
        list(form.findViewById(R.id.mDataRv), 2)
        // Row 1 is the photo slot whose code is dirfrond in the body.
        clickRow(form, 1)
        pickPhoto()
        awaitPhotos(form, 1)
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitToast("操作成功")
        val body = bodyOf(HttpUrl.ADD_REPLENISH)
        assertTrue(body, body.contains("\"id\":\"p1\"") && body.contains("""{"name":"http://img/p1.jpg","code":"dirfrond""""))
    }

    @Test
    fun aReturnedCarGetsItsCustomerAndBusiness() {
        // One returned car, marked as needing supplement.
        val returned = page("""{"carId":"car5","carNumber":"京D5","vin":"V5","needSupplement":1}""")
        val customers = page("""{"id":"c7","name":"李四","contact":"13800000000"}""")
        val macros = data("""[{"businessCode":"YW01","carType":"个人","carAgent":"王经理","carTypeId":"1"}]""")
        // The same customer page answers both customer list endpoints.
        val returns = open<ReturnCarList2Activity>(fromHome("30", mapOf("/business-dismantling/refund/getRefundAvailableList" to returned,
            HttpUrl.GET_MACRO_LIST to macros, HttpUrl.GET_CUSTOMER_LIST_ALL to customers, HttpUrl.GET_CUSTOMER_LIST to customers)))
        clickRow(returns, 0, R.id.mItemBtn)
        val form = open<ReplenishCarInfoActivity>()
        test.click(form.findViewById(R.id.mConfirmBtn))
        // Confirming before a customer is chosen is refused.
        assertEquals("请选择客户信息", dialogMessage())
        test.click(form.findViewById(R.id.mUserName))
        val customerList = open<CustomerListActivity>()
        clickRow(customerList, 0)
        // Picking a customer finishes the customer list and hands the choice back to the form.
        assertTrue(customerList.isFinishing)
        // The macro list is waited for before its chooser is tapped, so the chooser has a row to
        // pick.
        waitFor { sentTo(HttpUrl.GET_MACRO_LIST) != null }
        test.click(form.findViewById(R.id.mMacroType))
        chooseFromList(0)
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitToast("补充完成")
        val body = bodyOf(HttpUrl.REPLENISH_CAR_INFO)
        // The body carries the returned car's id, the chosen customer's id and the chosen business
        // code.
        assertTrue(body, body.contains("\"carId\":\"car5\"") && body.contains("\"custId\":\"c7\"") && body.contains("\"businessCode\":\"YW01\""))
    }

    @Test
    fun weightListOpensDoneRecordsAsDetail() = doneRowOpensAsDetail("18", HttpUrl.GET_WEIGHT_LIST, R.id.radio_no)

    @Test
    fun weighingSendsThePoundData() {
        val form = stepForm<AddWeightActivity>("18", HttpUrl.GET_WEIGHT_LIST, mapOf(HttpUrl.GET_CAR_INFO to data(car), HttpUrl.UPLOAD to uploaded))
        // Waits for more than three rows before the car is checked.
        val rv = list(form.findViewById(R.id.mDataRv), 3)
        // The checks need the car: the first confirm waits until its answer is shown.
        waitFor { rv.findViewById<TextView>(R.id.mCarDesc).text.contains("LSVAA4182E2000001") }
        // Laid out again after the car text appears, so the input rows found next are current.
        list(rv, 3)
        // Pound number, gross weight, tare weight and net weight inputs, in that order.
        val (number, gross, tare, net) = listOf(R.id.mWeightNumber, R.id.mBeforeWeight, R.id.mAfterWeight, R.id.mGoodWeight).map { rv.findViewById<View>(it) }
        // The photo grid nested in the footer row.
        val footer = rv.findViewById<RecyclerView>(R.id.mFooterRv)
        type(number, "B001")
        type(gross, "3.2")
        type(tare, "2.0")
        test.click(form.findViewById(R.id.mConfirmBtn))
        // With the weights typed but no photo, confirm asks for an upload.
        assertTrue(dialogMessage(), dialogMessage().startsWith("请上传"))
        // Row 2 of the footer grid is the slot tapped.
        test.click(row(footer, 2))
        pickPhoto()
        // The RecyclerView form of awaitPhotos, since this grid is not the screen's mDataRv.
        awaitPhotos(footer, 1)
        test.click(form.findViewById(R.id.mConfirmBtn))
        // With the photo present, confirm next requires the net weight.
        assertEquals("请输入报废车重", dialogMessage())
        type(net, "1.2")
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitToast("过磅完成")
        val body = bodyOf(HttpUrl.ADD_WEIGHT_POUND)
        // Net weight is sent as suttleWeight, gross as totalWeight and tare as tareWeight, each as
        // typed.
        assertTrue(body, body.contains("\"weightNumber\":\"B001\"") && body.contains("\"suttleWeight\":\"1.2\"") &&
            body.contains("\"totalWeight\":\"3.2\"") && body.contains("\"tareWeight\":\"2.0\"") && body.contains("http://img/p1.jpg"))
    }

    @Test
    fun checkOutListOpensDoneRecordsAsDetail() = doneRowOpensAsDetail("19", HttpUrl.GET_CHECK_OUT_LIST, R.id.rb_check)

    @Test
    fun aDestroyedCarIsCheckedOut() {
        // The detail's car has no images and pre-handling has one, so no photo is picked before
        // confirming.
        val detail = data("""{"car":{"id":"car1","images":[]},"preHandle":{"images":[{"code":"leftFront45","name":"http://img/pre.jpg"}]}}""")
        val form = stepForm<AddCheckOutActivity>("19", HttpUrl.GET_CHECK_OUT_LIST, mapOf(HttpUrl.GET_CAR_INFO to data(car), HttpUrl.GET_REPLENISH_DETAIL to detail))
        // The detail used here is fetched from the replenish detail path with p1.
        assertEquals(HttpUrl.GET_REPLENISH_DETAIL + "p1", sentTo(HttpUrl.GET_REPLENISH_DETAIL)!!.path)
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitToast("出库成功")
        val body = bodyOf(HttpUrl.ADD_CHECK_OUT)
        assertTrue(body, body.contains("\"carId\":\"car1\"") && body.contains("\"procedureId\":\"p1\""))
        // The form is finishing after the check-out succeeds.
        assertTrue(form.isFinishing)
    }

    @Test
    fun inspectionListOpensDoneRecordsAsDetail() = doneRowOpensAsDetail("27", HttpUrl.GET_INSPECTION_LIST, R.id.rbNoPass)

    @Test
    fun firstInspectionSendsTheStateModeAndDeductions() {
        val form = stepForm<AddInspectionActivity>("27", HttpUrl.GET_INSPECTION_LIST, mapOf(HttpUrl.GET_CAR_INFO to data(car)))
        // Waits for more than three rows; row 0 is the header holding mode and state.
        val rv = list(form.findViewById(R.id.mDataRv), 3)
        val header = row(rv, 0)
        // The checks need the car: the first confirm waits until its answer is shown.
        waitFor { header.findViewById<View>(R.id.mCarVin).findViewById<TextView>(R.id.mCommonLeftTxt).text.contains("LSVAA4182E2000001") }
        // Confirming before a dismantling mode is chosen is refused.
        test.click(form.findViewById(R.id.mConfirmBtn))
        assertEquals("请选择拆解方式", dialogMessage())
        test.click(header.findViewById(R.id.mDismantlingType))
        // Choosing list entry 1 and mStatus3 give dismantleMode "3" and state "3" in the body.
        chooseFromList(1)
        test.click(header.findViewById(R.id.mStatus3))
        // The deduction typed as 150 is sent as "15000", i.e. 150 × 100.
        type(row(rv, 2).findViewById(R.id.mItemPrice), "150")
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitToast("初检成功")
        val body = bodyOf(HttpUrl.ADD_INSPECTION)
        assertTrue(body, body.contains("\"state\":\"3\"") && body.contains("\"dismantleMode\":\"3\"") && body.contains("\"deductionAmount\":\"15000\"") &&
            body.contains("\"procedureId\":\"p1\""))
    }

    @Test
    fun aTyreRowKeepsItsOwnChoiceWhenItsViewShowsAnotherTyre() {
        // Two detail rows share the code "tyre" and differ only in type, 2 for front and 3 for
        // rear.
        val tyres = data("""{"carDetails":[{"name":"前轮胎","code":"tyre","type":"2"},{"name":"后轮胎","code":"tyre","type":"3"}],"carAssembly":[]}""")
        val cars = open<BatchEntryCarListActivity>(fromHome("48", mapOf(HttpUrl.GET_BATCH_ENTRY_CAR_LIST to page(car),
            HttpUrl.GET_INSPECTION_DETAIL to tyres, HttpUrl.GET_CAR_INFO to data(car))))
        clickRow(cars, 0, R.id.mItemBtn3)
        val form = open<AddInspectionActivity>()
        val rv = form.findViewById<RecyclerView>(R.id.mDataRv)
        val adapter = rv.adapter as AddInspectionAdapter
        // Waits until both tyre rows are in the adapter as TYPE_THREE items.
        waitFor { adapter.data.count { it.itemType == AddInspectionAdapter.TYPE_THREE } == 2 }
        val header = row(rv, 0)
        waitFor { header.findViewById<View>(R.id.mCarVin).findViewById<TextView>(R.id.mCommonLeftTxt).text.contains("LSVAA4182E2000001") }
        test.click(header.findViewById(R.id.mDismantlingType))
        chooseFromList(0)
        // Position 1 holds the front tyre.
        val front = list(rv, 2).findViewHolderForAdapterPosition(1) as com.chad.library.adapter.base.viewholder.BaseViewHolder
        // The front tyre's choice is set through its view.
        test.click(front.itemView.findViewById(R.id.mStatus1))
        // Rebinding the same holder to position 2 makes the view show the rear tyre, as view
        // recycling would.
        adapter.onBindViewHolder(front, 2)
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitToast("初检成功")
        val details = org.json.JSONObject(bodyOf(HttpUrl.ADD_INSPECTION)).getJSONArray("carDetails")
        // The front tyre keeps type "1" and the rear keeps "3", so the choice is held by the row
        // data, not read back from the view.
        assertEquals("1", details.getJSONObject(0).getString("type"))
        assertEquals("3", details.getJSONObject(1).getString("type"))
    }

    @Test
    fun aBatchInspectionSendsItsLoadedDetailAndModeWhenTheBlankListComesLate() {
        // A saved detail with dismantleMode "2" and one car door with count 2.
        val detail = data("""{"dismantleMode":"2","state":"1","carDetails":[{"name":"车门","code":"carDoor","count":"2"}],"carAssembly":[]}""")
        val cars = open<BatchEntryCarListActivity>(fromHome("48", mapOf(HttpUrl.GET_BATCH_ENTRY_CAR_LIST to page(car),
            HttpUrl.GET_INSPECTION_DETAIL to detail, HttpUrl.GET_CAR_INFO to data(car))))
        clickRow(cars, 0, R.id.mItemBtn3)
        val form = open<AddInspectionActivity>()
        val adapter = form.findViewById<RecyclerView>(R.id.mDataRv).adapter as AddInspectionAdapter
        // Waits until the saved door row is in the adapter.
        waitFor { adapter.data.any { it.code == "carDoor" && it.count == "2" } }
        val header = row(form.findViewById(R.id.mDataRv), 0)
        waitFor { header.findViewById<View>(R.id.mCarVin).findViewById<TextView>(R.id.mCommonLeftTxt).text.contains("LSVAA4182E2000001") }
        // A blank item list arriving after the saved detail is loaded.
        form.onGetInspectionList(mutableListOf(net.rennetec.dismantling.data.request.AddInspectionReq.InspectionItem("空调泵", "airConditioningPump")))
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitToast("初检成功")
        val body = org.json.JSONObject(bodyOf(HttpUrl.ADD_INSPECTION))
        assertEquals("2", body.getString("dismantleMode"))
        // The body still carries the saved mode and the door as its first detail.
        assertEquals("carDoor", body.getJSONArray("carDetails").getJSONObject(0).getString("code"))
    }

    /**
     * Part tree: engine with one child (id 11), door with no children.
     */
    private val parts = data("""[{"id":"1","nameZn":"发动机","children":[{"id":"11","nameZn":"缸体"}]},{"id":"2","nameZn":"车门","children":[]}]""")

    @Test
    fun dismantlingChoiceListOpensDoneRecordsAsDetail() = doneRowOpensAsDetail("28", HttpUrl.GET_CHOOSE_DISMANTLING_LIST, R.id.rb_check)

    @Test
    fun dismantlingChoiceSendsTypeClassPartsAndLocation() {
        val form = stepForm<ChooseDismantlingActivity>("28", HttpUrl.GET_CHOOSE_DISMANTLING_LIST,
            mapOf(HttpUrl.GET_CAR_INFO to data(car), HttpUrl.GET_CHOOSE_DISMANTLING_DETAIL to data("{}"), HttpUrl.GET_CAR_PART_LIST to parts))
        val rv = list(form.findViewById(R.id.mDataRv), 1)
        val header = row(rv, 0)
        // The detail is asked for with p1.
        assertEquals(HttpUrl.GET_CHOOSE_DISMANTLING_DETAIL + "p1", sentTo(HttpUrl.GET_CHOOSE_DISMANTLING_DETAIL)!!.path)
        test.click(form.findViewById(R.id.mConfirmBtn))
        // Confirming before a type is chosen is refused.
        assertEquals("请选择拆解类型", dialogMessage())
        test.click(header.findViewById(R.id.mDismantlingType))
        chooseFromList(0)
        // Ticking row 1's check box gives the child 11 with "selected":true in the body.
        tick(row(rv, 1).findViewById(R.id.mItemCheck))
        // With list entry 0 and mStatus2 chosen, the body carries saleType "B" and type "1".
        test.click(header.findViewById(R.id.mStatus2))
        // The typed location is sent as warehouse.
        type(header.findViewById(R.id.mCarLocation), "A区")
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitToast("操作完成")
        val body = bodyOf(HttpUrl.ADD_CHOOSE_DISMANTLING)
        assertTrue(body, body.contains("\"saleType\":\"B\"") && body.contains("\"type\":\"1\"") && body.contains("\"warehouse\":\"A区\"") &&
            body.contains("""{"id":"11","name":"缸体","selected":true}"""))
    }

    /**
     * One pending row (in1, status 0) and one finished row (in2, status 1).
     */
    private val inboundRows = page("""{"id":"in1","status":"0","carNumber":"京A12345"}""", """{"id":"in2","status":"1","carNumber":"京B54321"}""")
    /**
     * The detail supplies car1 and the random code RC1, which the header shows.
     */
    private val inboundDetail = data("""{"id":"in1","carId":"car1","entryTime":"2026-12-01","car":{"vin":"LSVAA4182E2000001","randomCode":"RC1","carNumber":"京A12345","brand":"大众"}}""")

    @Test
    fun inboundListOpensDoneRecordsAsDetail() {
        val screen = open<InboundListActivity>(fromHome("33", mapOf(HttpUrl.GET_INBOUND_LIST to inboundRows)))
        test.click(screen.findViewById(R.id.rbtn_inbound_finished))
        // The finished filter asks for status=1.
        assertAsked(HttpUrl.GET_INBOUND_LIST, "status=1")
        // Row 1 is in2; its button starts the form as detail with DETAIL_ID in2.
        clickRow(screen, 1, R.id.mItemBtn)
        val started = test.nextStarted()
        assertTrue(started.getBooleanExtra(AddInboundActivity.IS_DETAIL, false))
        assertEquals("in2", started.getStringExtra(AddInboundActivity.DETAIL_ID))
    }

    @Test
    fun aCarIsTakenIntoAWarehouseAndItsLabelPrinted() {
        val warehouses = data("""[{"id":"w1","name":"一号库"}]""")
        val screen = open<InboundListActivity>(fromHome("33", mapOf(HttpUrl.GET_INBOUND_LIST to inboundRows, HttpUrl.GET_INBOUND_DETAIL to inboundDetail,
            HttpUrl.GET_CAR_PART_LIST to parts, HttpUrl.GET_WAREHOUSE_UC to warehouses)))
        clickRow(screen, 0, R.id.mItemBtn)
        val form = open<AddInboundActivity>()
        // The detail is asked for with in1, the row tapped.
        assertEquals(HttpUrl.GET_INBOUND_DETAIL + "in1", sentTo(HttpUrl.GET_INBOUND_DETAIL)!!.path)
        val rv = list(form.findViewById(R.id.mDataRv), 3)
        val header = row(rv, 0)
        // The checks need the detail: the first confirm waits until its answer is shown.
        waitFor { header.findViewById<CommonItem>(R.id.mCodeLay).rightText == "RC1" }
        // Waits for more than three rows, then takes the address input from the laid-out list.
        val address = list(rv, 3).findViewById<View>(R.id.mCarAddress)
        test.click(form.findViewById(R.id.mConfirmBtn))
        // Confirming without a location is refused.
        assertEquals("请输入库位号", dialogMessage())
        type(address, "B-02")
        test.click(header.findViewById(R.id.mWarehouse))
        // The first warehouse, w1, is chosen.
        chooseFromList(0)
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitToast("入库成功")
        val body = bodyOf(HttpUrl.ADD_CAR_INBOUND)
        // The body carries the warehouse, the typed location, the car and a codeList starting with
        // RC1.
        assertTrue(body, body.contains("\"warehouseId\":\"w1\"") && body.contains("\"repositoryLocation\":\"B-02\"") &&
            body.contains(""""codeList":[{"code":"RC1"""") && body.contains("\"carId\":\"car1\""))

        // The print button is tapped after the inbound succeeds, with the same form still open.
        test.click(form.findViewById(R.id.mPrintBtn))
        assertThePrintScreenDrawsItsPreview()
    }

    /** The label reached the print screen: a setting and a logo chosen, its preview is drawn. */
    private fun assertThePrintScreenDrawsItsPreview() {
        // Opens the print screen from the next started intent, so the print button must be the
        // last thing started.
        val print = open<PrintActivity>()
        test.click(print.findViewById(R.id.mPrintSettingLay))
        chooseFromList(0)
        test.click(print.findViewById(R.id.mPrintLogoLay))
        chooseFromList(0)
        // The preview ImageView holds a drawable once a setting and a logo are chosen.
        assertTrue(print.findViewById<android.widget.ImageView>(R.id.mPreviewLay).drawable != null)
    }

    // Orders (27-30)

    @Test
    fun aSalesOrderIsMadeWithAChosenGoodAndMember() {
        // One good with salesPrice "200000", not special.
        val goods = data("""[{"id":"g1","name":"统货-废钢","salesPrice":"200000","special":false}]""")
        // One member, m1.
        val members = page("""{"id":"m1","name":"经销商甲","contact":"钱七","mobile":"13900000000"}""")
        val order = open<AddOrderActivity>(fromHome("25", mapOf(HttpUrl.GET_WAREHOUSE_UC to data("""[{"id":"w1","name":"一号库"}]"""),
            HttpUrl.GET_ORDER_GOOD_LIST to goods, HttpUrl.GET_MEMBER_LIST to members, HttpUrl.UPLOAD to uploaded,
            HttpUrl.REQUEST_CREATE_ORDER to data("\"o1\""))))
        val rv = list(order.findViewById(R.id.mDataRv), 1)
        val header = row(rv, 0)
        // Row 2 is the footer with the add-good and total fields.
        val footer = row(rv, 2)
        test.click(footer.findViewById(R.id.mAddGoodBtn))
        // Adding a good before the warehouse is chosen is refused.
        assertEquals("请先选择货品所属网点", dialogMessage())
        test.click(header.findViewById(R.id.mNetLay))
        chooseFromList(0)
        test.click(footer.findViewById(R.id.mAddGoodBtn))

        val good = open<AddOrderGoodActivity>()
        val form = row(list(good.findViewById(R.id.mDataRv), 1), 0)
        test.click(form.findViewById(R.id.mGoodName))
        val choice = open<ChooseGoodActivity>()
        // The good list is asked for with "1" appended to its path.
        assertEquals(HttpUrl.GET_ORDER_GOOD_LIST + "1", sentTo(HttpUrl.GET_ORDER_GOOD_LIST)!!.path)
        clickRow(choice, 0)
        // Picking a good finishes the chooser and fills the good's name.
        assertTrue(choice.isFinishing)
        assertEquals("统货-废钢", form.findViewById<CommonItem>(R.id.mGoodName).rightText)
        type(form.findViewById(R.id.mGoodPrice), "2100")
        type(form.findViewById(R.id.mGoodWeight), "1.5")
        // The total updates as typed: 2100 × 1.5 = 3150, shown as "3150.00".
        assertEquals("3150.00", form.findViewById<CommonInputItem>(R.id.mTotalPrice).inputText)
        clickRow(good, 1)
        pickPhoto()
        awaitPhotos(good, 1)
        test.click(good.findViewById(R.id.mConfirmBtn))
        // The good screen finishes once it has a good, price, weight and photo.
        assertTrue(good.isFinishing)

        test.click(header.findViewById(R.id.mBindMemberBtn))
        // Member row 0 (m1) is bound to the order.
        clickRow(open<MemberListActivity>(), 0)
        test.click(order.findViewById(R.id.mConfirmBtn))
        // Confirming the order asks for confirmation first.
        assertEquals("确认提交采购?", dialogMessage())
        confirm()
        waitToast("操作成功")
        val body = bodyOf(HttpUrl.REQUEST_CREATE_ORDER)
        // Price is sent as 2100 × 100 = "210000", weight as 1.5 × 1000 = "1500" and amount as 3150
        // × 100 = "315000"; the member and warehouse ids appear in the body.
        assertTrue(body, body.contains("\"productId\":\"g1\"") && body.contains("\"price\":\"210000\"") && body.contains("\"weight\":\"1500\"") &&
            body.contains("\"amount\":\"315000\"") && body.contains("m1") && body.contains("w1"))
        // After success the order list is started.
        assertEquals(OrderListActivity::class.java.name, test.nextStarted().component!!.className)
    }

    @Test
    fun anOrderWithoutReceiptShowsItsTotalWithoutTax() {
        val goods = data("""[{"id":"g1","name":"统货-废钢","salesPrice":"200000","special":false}]""")
        // No create-order route is given, as this test only reads the shown total.
        val order = open<AddOrderActivity>(fromHome("25", mapOf(HttpUrl.GET_WAREHOUSE_UC to data("""[{"id":"w1","name":"一号库"}]"""),
            HttpUrl.GET_ORDER_GOOD_LIST to goods, HttpUrl.UPLOAD to uploaded)))
        val rv = list(order.findViewById(R.id.mDataRv), 1)
        val footer = row(rv, 2)
        test.click(row(rv, 0).findViewById(R.id.mNetLay))
        chooseFromList(0)
        test.click(footer.findViewById(R.id.mAddGoodBtn))
        val good = open<AddOrderGoodActivity>()
        val form = row(list(good.findViewById(R.id.mDataRv), 1), 0)
        test.click(form.findViewById(R.id.mGoodName))
        clickRow(open<ChooseGoodActivity>(), 0)
        type(form.findViewById(R.id.mGoodPrice), "2100")
        type(form.findViewById(R.id.mGoodWeight), "1.5")
        clickRow(good, 1)
        pickPhoto()
        awaitPhotos(good, 1)
        test.click(good.findViewById(R.id.mConfirmBtn))
        // A no-tax amount of 1000 is typed into the footer after the good is added.
        type(footer.findViewById(R.id.mNoTaxLay), "1000")
        // The total stays at 2100 × 1.5 = 3150, shown as "3150.00元", with the 1000 not added to
        // it.
        assertEquals("3150.00元", footer.findViewById<CommonItem>(R.id.mTotalMoney).rightText)
    }

    @Test
    fun orderListFiltersAndOpensTheOrderPage() {
        // Two orders, o1 and o2.
        val orders = page("""{"id":"o1","memberName":"经销商甲","amount":"315000"}""", """{"id":"o2","memberName":"经销商乙","amount":"100"}""")
        val screen = open<OrderListActivity>(fromHome("26", mapOf(HttpUrl.GET_SALE_ORDER_LIST to orders)))
        test.click(screen.findViewById(R.id.rbDismantling))
        search(screen, "经销商")
        // The filter asks for status=2 and the search key "经销商" UTF-8 percent-encoded.
        assertAsked(HttpUrl.GET_SALE_ORDER_LIST, "status=2", "key=%E7%BB%8F%E9%94%80%E5%95%86")
        clickRow(screen, 1)
        val web = test.nextStarted()
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // Row 1 opens the web page with extras that mention o2.
        assertTrue(web.extras.toString(), web.extras.toString().contains("o2"))
    }

    // Disassembly (31-33)

    private fun stockCar(id: String, status: String, model: String = "朗逸") =
        """{"id":"$id","code":"C-$id","status":"$status","brand":"大众","model":"$model","carType":"轿车","vehicleId":"v1","fuelType":"1","license":"京A-$id","vin":"V-$id"}"""
    /**
     * s1 and s2 share brand, series and model, s3 differs only in model, and s4 has status "12";
     * all share vehicleId v1.
     */
    private val stock = page(stockCar("s1", "0"), stockCar("s2", "0"), stockCar("s3", "0", "帕萨特"), stockCar("s4", "12"))
    /**
     * Two top-level parts, t1 and t2, without children.
     */
    private val tree = data("""[{"id":"t1","name":"发动机","level":0,"children":[]},{"id":"t2","name":"车门","level":0,"children":[]}]""")

    /**
     * GET_SPLIT_INFO supplies the single disassembler u9 chosen later.
     */
    private fun stockList(vararg routes: Pair<String, String>) = open<CarDisassemblyListActivity>(fromHome("36", mapOf(HttpUrl.GET_CAR_DISASSEMBLY_LIST to stock,
        HttpUrl.GET_PART_TREE_LIST_STATUS to data("[]"), HttpUrl.GET_PART_TREE_LIST to tree, HttpUrl.GET_SPLIT_INFO to data("""[{"id":"u9","name":"拆解工甲"}]""")) + routes))

    @Test
    fun disassemblyStockIsAssignedInBatchesAndCompleted() {
        val screen = stockList()
        // Waits for more than three rows, i.e. all four.
        val rv = list(screen.findViewById(R.id.mDataRv), 3)
        val batch = screen.findViewById<View>(R.id.mButtonLay).findViewById<View>(R.id.mConfirmBtn)
        tick(row(rv, 0).findViewById(R.id.mItemCheck))
        tick(row(rv, 2).findViewById(R.id.mItemCheck))
        // Ticking s3 next to s1 is refused because their models differ.
        assertEquals("只有品牌,车系,车型都相同的才可以批量分配", dialogMessage())
        tick(row(rv, 1).findViewById(R.id.mItemCheck))
        // After ticking s1, s3 and s2 the count is 2, so the refused s3 tick is not kept.
        assertEquals("共选择 2 辆", screen.findViewById<TextView>(R.id.mTotalTxt).text.toString())
        test.click(batch)
        // Batch assignment opens the assign screen for the two chosen cars.
        val assign = open<DistributionCarDisassemblyActivity>()
        waitFor { sentTo(HttpUrl.GET_PART_TREE_LIST) != null }
        // The part tree is asked for with the shared vehicle id v1.
        assertTrue(sentTo(HttpUrl.GET_PART_TREE_LIST)!!.path!!.contains("v1"))

        // Row 3 is s4, whose row has a complete button.
        clickRow(screen, 3, R.id.mConfirmBtn)
        assertEquals("确认拆解完成?", dialogMessage())
        // List loads counted before confirming, so a reload afterwards can be detected.
        val lists = sent().count { it.path!!.startsWith(HttpUrl.GET_CAR_DISASSEMBLY_LIST) }
        confirm()
        waitToast("操作成功")
        // The complete request ends with s4.
        assertEquals(HttpUrl.COMPLETE_CAR_DISASSEMBLY + "s4", sentTo(HttpUrl.COMPLETE_CAR_DISASSEMBLY)!!.path)
        // The list is reloaded after completion.
        waitFor { sent().count { it.path!!.startsWith(HttpUrl.GET_CAR_DISASSEMBLY_LIST) } > lists }
        assertTrue(sent().count { it.path!!.startsWith(HttpUrl.GET_CAR_DISASSEMBLY_LIST) } > lists)
        // The assign screen opened earlier still shows s1's code.
        assertTrue(assign.findViewById<TextView>(R.id.mItemDesc).text.contains("C-s1"))
    }

    private fun assignScreen(vararg routes: Pair<String, String>): DistributionCarDisassemblyActivity {
        // Row 0's distribution button assigns s1 alone.
        clickRow(stockList(*routes), 0, R.id.mDistributionBtn)
        return open()
    }

    @Test
    fun aCarsPartsAreAssignedToADisassembler() {
        val assign = assignScreen()
        val rv = list(assign.findViewById(R.id.mDataRv), 2)
        assertTrue(rv.findViewById<TextView>(R.id.mItemDesc).text.contains("车牌号 : 京A-s1"))
        // The part status tree is asked for with s1.
        assertEquals(HttpUrl.GET_PART_TREE_LIST_STATUS + "s1", sentTo(HttpUrl.GET_PART_TREE_LIST_STATUS)!!.path)
        // Row 3 is the footer with the disassembler field and its own part list.
        val footer = row(rv, 3)
        test.click(assign.findViewById(R.id.mConfirmBtn))
        // Confirming before a disassembler is chosen is refused.
        assertEquals("请选择拆解人", dialogMessage())
        test.click(footer.findViewById(R.id.mUserName))
        chooseFromList(0)
        test.click(assign.findViewById(R.id.mConfirmBtn))
        // With a disassembler but no parts, confirm is refused again.
        assertEquals("没有选择配件", dialogMessage())
        // Ticking all on row 2 selects t2, so the body holds t2 and not t1.
        tick(row(rv, 2).findViewById(R.id.mAllCheck))
        test.click(assign.findViewById(R.id.mConfirmBtn))
        waitToast("操作成功")
        val body = bodyOf(HttpUrl.DISASSEMBLY_ASSIGN_BATCH_TASK)
        // The body lists s1 as the only stock id, names u9 and sends isMould "0".
        assertTrue(body, body.contains(""""stockIdList":["s1"]""") && body.contains("\"disassemblyId\":\"u9\"") &&
            body.contains("\"itemId\":\"t2\"") && !body.contains("\"itemId\":\"t1\"") && body.contains("\"isMould\":\"0\""))
    }

    @Test
    fun aTemplatePicksThePartsToAssign() {
        // One template whose single part t1 has nums "2".
        val temps = page("""{"brand":"大众","carSeries":"SUV","model":"途观","carloadParts":[{"itemId":"t1","itemName":"发动机","type":"1","nums":"2"}]}""")
        val assign = assignScreen(HttpUrl.GET_DISASSEMBLY_TEMP_LIST to temps)
        val rv = list(assign.findViewById(R.id.mDataRv), 2)
        test.click(rv.findViewById(R.id.mSearchTemp))
        val temp = open<DisassemblyTempListActivity>()
        clickRow(temp, 0, R.id.mItemBtn)
        // Picking a template asks for confirmation in the dialog title.
        assertEquals("你确定要选择此模板吗?", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title.toString())
        confirm()
        assertTrue(temp.isFinishing)
        val footerRows = row(rv, 3).findViewById<RecyclerView>(R.id.mFooterRv)
        // The template's part fills the footer's part list with one row.
        waitFor { footerRows.adapter!!.itemCount == 1 }
        test.click(row(rv, 3).findViewById(R.id.mUserName))
        chooseFromList(0)
        test.click(assign.findViewById(R.id.mConfirmBtn))
        waitToast("操作成功")
        val body = bodyOf(HttpUrl.DISASSEMBLY_ASSIGN_BATCH_TASK)
        // The template's part and its count are sent.
        assertTrue(body, body.contains("\"itemId\":\"t1\"") && body.contains("\"nums\":\"2\""))
    }

    @Test
    fun aPartListedTwiceInATemplateIsAssignedOnce() {
        val part = """{"itemId":"t1","itemName":"发动机","type":"1","nums":"2"}"""
        // The same part listed twice in one template.
        val temps = page("""{"brand":"大众","carSeries":"SUV","model":"途观","carloadParts":[$part,$part]}""")
        val assign = assignScreen(HttpUrl.GET_DISASSEMBLY_TEMP_LIST to temps)
        val rv = list(assign.findViewById(R.id.mDataRv), 2)
        test.click(rv.findViewById(R.id.mSearchTemp))
        clickRow(open<DisassemblyTempListActivity>(), 0, R.id.mItemBtn)
        confirm()
        val footerRows = row(rv, 3).findViewById<RecyclerView>(R.id.mFooterRv)
        waitFor { footerRows.adapter!!.itemCount > 0 }
        // The footer list holds the part once.
        assertEquals(1, footerRows.adapter!!.itemCount)
        test.click(row(rv, 3).findViewById(R.id.mUserName))
        chooseFromList(0)
        test.click(assign.findViewById(R.id.mConfirmBtn))
        waitToast("操作成功")
        val body = bodyOf(HttpUrl.DISASSEMBLY_ASSIGN_BATCH_TASK)
        // The body names t1 once.
        assertEquals(body, 1, Regex("\"itemId\":\"t1\"").findAll(body).count())
    }

    // Disassembly tasks (34-37)

    private val tasks = page("""{"id":"k1","taskStatus":"1","disassemblyName":"拆解工甲","code":"C-s1"}""", """{"id":"k2","taskStatus":"2","disassemblyName":"拆解工乙","code":"C-s2"}""")
    /**
     * Three items follow the header row: d1 of type 2 with one waste, d2 a door, d3 an engine
     * marked by engineMark; rows 1 to 3 show them in that order.
     */
    private val taskDetail = data("""{"id":"k1","taskStatus":"1","disassemblyName":"拆解工甲","code":"C-s1","vinCode":"V-s1","stockId":"s1","vehicleId":"v1","detailList":[
        {"id":"d1","itemName":"电瓶","type":"2","status":"1","nums":"1","wasteContent":[{"name":"铅酸"}]},{"id":"d2","itemName":"车门","type":"1","status":"1","nums":"1"},
        {"id":"d3","itemName":"发动机","type":"1","status":"1","engineMark":"1","nums":"1"}]}""")

    private fun taskScreen(vararg routes: Pair<String, String>): DisassemblyTaskDetailActivity {
        // Row 0 opens task k1.
        clickRow(open(fromHome("37", mapOf(HttpUrl.GET_DISASSEMBLY_TASK_LIST to tasks, HttpUrl.GET_DISASSEMBLY_TASK_DETAIL to taskDetail) + routes)), 0)
        return open()
    }

    @Test
    fun taskListFiltersByTabAndOpensTheTask() {
        val screen = open<DisassemblyTaskListActivity>(fromHome("37", mapOf(HttpUrl.GET_DISASSEMBLY_TASK_LIST to tasks)))
        val tabs = screen.findViewById<TabLayout>(R.id.mTabLayout)
        // The second tab plus the key asks for status=2 with "C-s", which is ASCII and so sent
        // unencoded.
        tabs.getTabAt(1)!!.select()
        search(screen, "C-s")
        assertAsked(HttpUrl.GET_DISASSEMBLY_TASK_LIST, "status=2", "key=C-s")
        clickRow(screen, 1)
        val started = test.nextStarted()
        // Row 1 starts the detail with DETAIL_ID k2.
        assertEquals("k2", started.getStringExtra(DisassemblyTaskDetailActivity.DETAIL_ID))
    }

    @Test
    fun aTasksItemsArePutInStockRemovedOrSentToInbound() {
        val screen = taskScreen()
        // The detail request carries a query, so only the part before "?" is compared.
        assertEquals(HttpUrl.GET_DISASSEMBLY_TASK_DETAIL + "k1", sentTo(HttpUrl.GET_DISASSEMBLY_TASK_DETAIL)!!.path!!.substringBefore("?"))
        val rv = list(screen.findViewById(R.id.mDataRv), 3)
        assertTrue(texts(row(rv, 0)).toString(), texts(row(rv, 0)).any { it.contains("拆解工甲的拆解任务") })
        clickRow(screen, 1, R.id.mItemScanBtn)
        // Putting d1 in stock with its waste weight empty is refused, naming the waste.
        assertEquals("铅酸没有填写重量", dialogMessage())
        // The weight input is in row 0 of the list nested in row 1.
        type(row(row(rv, 1).findViewById(R.id.mItemRv), 0).findViewById(R.id.mItemInput), "12")
        clickRow(screen, 1, R.id.mItemScanBtn)
        waitToast("操作成功")
        val stock = bodyOf(HttpUrl.DISASSEMBLY_PUT_STOCK)
        // The stock body carries d1, the waste name and the typed weight 12.
        assertTrue(stock, stock.contains("d1") && stock.contains("铅酸") && stock.contains("12"))

        clickRow(screen, 2, R.id.mItemRemove)
        // Removing d2 shows an AlertDialog with a text input for the reason.
        val input = ShadowDialog.getLatestDialog() as AlertDialog
        find(input.window!!.decorView, EditText::class.java)!!.setText("已损坏")
        test.click(input.getButton(DialogInterface.BUTTON_POSITIVE))
        waitFor { sentTo(HttpUrl.REMOVE_DISASSEMBLY_TASK) != null }
        // The remove request sends id and remark in its path; it is URL-decoded so the typed
        // reason can be compared as text.
        val removed = java.net.URLDecoder.decode(sentTo(HttpUrl.REMOVE_DISASSEMBLY_TASK)!!.path, "UTF-8")
        assertTrue(removed, removed.contains("id=d2") && removed.contains("remark=已损坏"))

        // The engine row, d3, starts the motor inbound screen.
        clickRow(screen, 3, R.id.mItemScanBtn)
        assertEquals(CarInboundMotorActivity::class.java.name, test.nextStarted().component!!.className)
        clickRow(screen, 2, R.id.mItemScanBtn)
        // For the door row, list entry 1 starts part inbound with IS_PRINT true.
        chooseFromList(1)
        val part = test.nextStarted()
        assertEquals(CarInboundPartActivity::class.java.name, part.component!!.className)
        assertTrue(part.getBooleanExtra(CarInboundPartActivity.IS_PRINT, false))
    }

    @Test
    fun aWasteNameWithASpaceIsShown() {
        // Only the waste name is changed, to one that contains a space.
        val screen = taskScreen(HttpUrl.GET_DISASSEMBLY_TASK_DETAIL to taskDetail.replace("铅酸", "废 机油"))
        val rv = list(screen.findViewById(R.id.mDataRv), 3)
        assertTrue(texts(row(rv, 1)).toString(), texts(row(rv, 1)).any { it.contains("废 机油") })
    }

    /** The scanner screen started for part codes, handed the codes, then finished. */
    private fun scanCodes(vararg codes: String) {
        val scan = open<ScanActivity>()
        // Before each code after the first, continue is tapped so the scanner takes another code.
        codes.forEachIndexed { i, code ->
            if (i > 0) test.click(scan.findViewById(R.id.mContinueBtn))
            RemoteView.handIn(code)
            // Waits until some request path contains the code, then until the finish button is
            // shown.
            waitFor { sent().any { it.path!!.contains(code) } }
            waitFor { scan.findViewById<View>(R.id.mFinishBtn).isShown }
        }
        // Finish is tapped once after all codes are handed in.
        test.click(scan.findViewById(R.id.mFinishBtn))
    }

    /**
     * Part detail with warehouse, name and OE code OE1.
     */
    private val partDetail = data("""{"warehouseName":"一号库","itemName":"车门","oeCode":"OE1","vinCode":"V-s1","brand":"大众"}""")

    @Test
    fun aPartIsTakenInWithItsScannedCode() {
        val screen = taskScreen(HttpUrl.GET_CAR_INBOUND_PART_DETAIL to partDetail, HttpUrl.UPLOAD to uploaded)
        clickRow(screen, 2, R.id.mItemScanBtn)
        // List entry 0 opens part inbound without printed codes.
        chooseFromList(0)
        val part = open<CarInboundPartActivity>()
        // The part detail is asked for with d2.
        assertEquals(HttpUrl.GET_CAR_INBOUND_PART_DETAIL + "d2", sentTo(HttpUrl.GET_CAR_INBOUND_PART_DETAIL)!!.path)
        val header = row(list(part.findViewById(R.id.mDataRv)), 0)
        test.click(header.findViewById(R.id.mScanBtn))
        scanCodes("CODE1")
        // The scan button's text changes once the code is bound.
        waitFor { header.findViewById<TextView>(R.id.mScanBtn).text == "已绑定编码" }
        clickRow(part, 1)
        pickPhoto()
        awaitPhotos(part, 1)
        test.click(part.findViewById(R.id.mConfirmBtn))
        waitToast("操作成功")
        val body = bodyOf(HttpUrl.PUT_CAR_INBOUND_PART)
        // The body carries d2, the scanned code, the uploaded url and OE1.
        assertTrue(body, body.contains("\"id\":\"d2\"") && body.contains("CODE1") && body.contains("http://img/p1.jpg") && body.contains("OE1"))
        assertTrue(part.isFinishing)
    }

    @Test
    fun aPartTakenInWithPrintedCodesGoesToThePrinter() {
        val screen = taskScreen(HttpUrl.GET_CAR_INBOUND_PART_DETAIL to partDetail, HttpUrl.UPLOAD to uploaded,
            HttpUrl.CREATE_RANDOM_CODE to data("""["R100"]"""))
        clickRow(screen, 2, R.id.mItemScanBtn)
        chooseFromList(1)
        val part = open<CarInboundPartActivity>()
        // One printed code is asked for when the screen opens.
        assertTrue(bodyOf(HttpUrl.CREATE_RANDOM_CODE).contains("\"useNum\":1"))
        clickRow(part, 1)
        pickPhoto()
        awaitPhotos(part, 1)
        test.click(part.findViewById(R.id.mConfirmBtn))
        waitToast("操作成功")
        // The printed code is sent with the part, and the print screen follows.
        assertTrue(bodyOf(HttpUrl.PUT_CAR_INBOUND_PART).contains("R100"))
        assertThePrintScreenDrawsItsPreview()
    }

    @Test
    fun anEngineIsTakenInWithItsCodeAndPhoto() {
        val screen = taskScreen(HttpUrl.GET_CAR_INBOUND_PART_DETAIL to partDetail, HttpUrl.UPLOAD to uploaded,
            HttpUrl.GET_SELECTED_GOOD_MAP to data("""[{"id":"51","name":"起动机"},{"id":"52","name":"发电机"}]"""))
        clickRow(screen, 3, R.id.mItemScanBtn)
        val motor = open<CarInboundMotorActivity>()
        val header = row(list(motor.findViewById(R.id.mDataRv)), 0)
        test.click(header.findViewById(R.id.mScanBtn))
        scanCodes("ENG1")
        test.click(motor.findViewById(R.id.mConfirmBtn))
        // After the code scan, the first confirm, made before any photo, is refused asking for a
        // brand.
        assertEquals("请选择品牌", dialogMessage())
        clickRow(motor, 1)
        pickPhoto()
        awaitPhotos(motor, 1)
        test.click(motor.findViewById(R.id.mConfirmBtn))
        waitToast("操作成功")
        val body = bodyOf(HttpUrl.PUT_CAR_INBOUND_PART)
        // The body carries d3, the scanned code and the uploaded url.
        assertTrue(body, body.contains("\"id\":\"d3\"") && body.contains("ENG1") && body.contains("http://img/p1.jpg"))
    }

    @Test
    fun partsAddedToATaskReloadIt() {
        val screen = taskScreen(HttpUrl.GET_PART_TREE_LIST to tree, HttpUrl.GET_PART_TREE_LIST_STATUS to data("[]"))
        list(screen.findViewById(R.id.mDataRv), 3)
        // Detail loads counted before parts are added, so the reload can be detected.
        val loads = sent().count { it.path!!.startsWith(HttpUrl.GET_DISASSEMBLY_TASK_DETAIL) }
        // The title bar's right view opens the dialog fragment with the part tree.
        test.click(screen.findViewById<TitleBar>(R.id.mTitleLay).rightView)
        val dialog = dialogOf(screen)
        val tree = list(dialog.findViewById(R.id.mDataRv), 1)
        test.click(dialog.findViewById<TitleBar>(R.id.mTitleLay).rightView)
        // Confirming in the dialog with nothing ticked is refused.
        assertEquals("没有选中配件", dialogMessage())
        // Ticking all on row 1 of the tree selects t2.
        tick(row(tree, 1).findViewById(R.id.mAllCheck))
        test.click(dialog.findViewById<TitleBar>(R.id.mTitleLay).rightView)
        waitToast("操作成功")
        val body = bodyOf(HttpUrl.DISASSEMBLY_ASSIGN_TASK)
        // The assign body carries the task id k1 and the part t2.
        assertTrue(body, body.contains("\"id\":\"k1\"") && body.contains("\"itemId\":\"t2\""))
        // The task detail is loaded again after the parts are added.
        waitFor { sent().count { it.path!!.startsWith(HttpUrl.GET_DISASSEMBLY_TASK_DETAIL) } > loads }
        assertTrue(sent().count { it.path!!.startsWith(HttpUrl.GET_DISASSEMBLY_TASK_DETAIL) } > loads)
    }
}
