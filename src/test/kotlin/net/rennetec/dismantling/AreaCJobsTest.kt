/*
 * Drives the towing, transport-company, dispatch, receiving, return, batch-entry and plate-slip
 * screens under Robolectric against a mock HTTP server. Each test checks what a screen shows,
 * which screen it starts next, and the query or JSON body it sends. Each test first gives canned
 * JSON for the paths it needs to test.route, and most then open a list from the home menu and walk
 * through rows, dialogs and forms with the helpers at the top. drain() moves every recorded
 * request into `seen`, so sent(), json(), assertQuery() and pickPhoto() all search one shared
 * history. hold() and release() share one latch that delays chosen answers until a screen's rows
 * exist.
 */
package net.rennetec.dismantling

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.imagepicker.activity.PickerHostActivity
import net.rennetec.dismantling.data.entity.HomeBtnEntity
import net.rennetec.dismantling.data.response.TrailerListResp
import net.rennetec.dismantling.interfaces.IHomeMenuClickListener
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.ui.activity.*
import net.rennetec.dismantling.widget.CommonInputItem
import net.rennetec.dismantling.widget.CommonItem
import net.rennetec.dismantling.widget.UploadImage
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Area C: towing, transport companies, dispatch, receiving, returns, batch entry, plate slips. */
@RunWith(RobolectricTestRunner::class)
class AreaCJobsTest {
    /**
     * JUnit builds a new instance of the class for each test, so this server, its routes, any
     * dispatcher wrapped around it and the gate below never carry over from one test to the next.
     */
    private val test = TestServer()
    /**
     * Every request taken from the server by drain() ends up here. takeRequest removes a request
     * from the server's queue, so this list is the only place an earlier request can be looked up
     * again.
     */
    private val seen = mutableListOf<RecordedRequest>()

    /** utilcode keeps the last toast and its record of screens (which decides how toasts show) across tests: both start afresh. */
    @After
    fun tearDown() {
        // Cancels the toast utilcode still holds, before its records of screens are emptied below.
        com.blankj.utilcode.util.ToastUtils.cancel()
        // The class and its fields are private to utilcode, so they are reached by name through
        // reflection. INSTANCE is a static field, which is why it is read with a null receiver.
        val screens = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl")
        val instance = screens.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null)
        // Finds one declared field by name and makes it accessible, so each record below can be
        // read or written in a single line.
        val field = { name: String -> screens.getDeclaredField(name).apply { isAccessible = true } }
        (field("mActivityList").get(instance) as MutableList<*>).clear()
        (field("mActivityLifecycleCallbacksMap").get(instance) as MutableMap<*, *>).clear()
        // Both counters go back to zero and the background flag to false, so the next test starts
        // with no screen counted as shown or configured.
        field("mForegroundCount").setInt(instance, 0)
        field("mConfigCount").setInt(instance, 0)
        field("mIsBackground").setBoolean(instance, false)
        // Closes this test's server. The next test gets a new TestServer with its own.
        test.shutdown()
    }

    // ---- helpers ----
    private fun page(vararg rows: String) = """{"code":0,"pageInfo":{"total":${rows.size}},"data":[${rows.joinToString(",")}]}"""
    /**
     * Wraps data in the success envelope with code 0. data is spliced in raw and must already be
     * valid JSON: ok("null") gives {"code":0,"data":null}, and ok("[\"C0009\"]") gives a
     * one-element array.
     */
    private fun ok(data: String) = """{"code":0,"data":$data}"""

    /** The home menu's button with this itemId is tapped; the started screen's intent comes back. */
    private fun menu(itemId: String): Intent {
        // A one-item adapter is enough because the listener is only asked about position 0.
        // convert stays empty because no row view is ever bound, and the layout id 0 is never
        // inflated.
        val adapter = object : BaseQuickAdapter<HomeBtnEntity, BaseViewHolder>(0, mutableListOf(HomeBtnEntity().apply { this.itemId = itemId })) {
            override fun convert(holder: BaseViewHolder, item: HomeBtnEntity) {}
        }
        // The home screen is only constructed, not set up, so none of its own startup runs. It
        // serves only as the activity handed to the listener.
        val home = Robolectric.buildActivity(HomeActivity::class.java).get()
        // The tap goes straight to the listener with a bare View at position 0, which picks the
        // single entity whose itemId was set. No home-menu layout is needed.
        IHomeMenuClickListener(home, null).onItemClick(adapter, View(home), 0)
        // Returns the intent of whatever screen that tap started, for open() to check and build.
        return test.nextStarted()
    }

    /**
     * Opened only by release(). Every request held by hold() waits on this same latch, so one
     * release lets all of them through together.
     */
    private val gate = java.util.concurrent.CountDownLatch(1)

    /** Answers under prefix wait for release(), as on a phone the screen is laid out before they fill its list's header. */
    private fun hold(prefix: String) {
        // The dispatcher that test.route installed is kept, so a held request still gets its
        // routed answer once it is let through.
        val answers = test.server.dispatcher
        test.server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: RecordedRequest): okhttp3.mockwebserver.MockResponse {
                // The wait has a bound. After five seconds the answer goes out even without
                // release(), so a hold that is never released delays its answer by at most five
                // seconds rather than forever.
                if (request.path!!.startsWith(prefix)) gate.await(5, TimeUnit.SECONDS)
                return answers.dispatch(request)
            }
        }
    }
    /**
     * countDown on a latch of one opens it for good. Later calls change nothing, and requests held
     * after that pass straight through.
     */
    private fun release() = gate.countDown()

    /** The next screen started, waiting a little for it (it may follow an answer). */
    private fun started(): Intent? {
        // peekNextStartedActivity only looks at the queue, so the intent is still there for
        // nextStarted to take once the wait ends. A start that follows a network answer is caught
        // this way.
        test.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        return test.nextStarted()
    }

    /**
     * The default argument is evaluated on each call, so open(X::class.java) takes the screen
     * started most recently. A null intent gives a null class name, which fails the check rather
     * than building the wrong screen.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = started()): T {
        assertEquals(cls.name, intent?.component?.className)
        // setup() runs the screen through create, start and resume, so its views exist before the
        // caller looks them up.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Searches from the window's root view, so the id is found anywhere in the screen, including
     * inside its fragments.
     */
    private fun row(screen: Activity, position: Int, list: Int = R.id.mDataRv) = row(screen.window.decorView, position, list)
    private fun row(root: View, position: Int, list: Int = R.id.mDataRv): View {
        val rv = root.findViewById<RecyclerView>(list)
        // Waits until the row exists and the adapter is not showing its empty view. Without the
        // second check, an adapter still showing its placeholder could report one item, and row 0
        // would be that placeholder.
        test.idleUntil { (rv.adapter?.itemCount ?: 0) > position && (rv.adapter as? BaseQuickAdapter<*, *>)?.hasEmptyView() != true }
        // findViewHolderForAdapterPosition gives null for rows never laid out, so the list is
        // measured and laid out by hand into 1080 by 5000 pixels. The tall height lets rows far
        // below the first screenful get holders too.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        // The !! turns a row that is still not laid out into an immediate failure at this point.
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The last adapter position is taken as the footer. An adapter of 4 items has its footer at
     * position 3.
     */
    private fun footer(screen: Activity) = row(screen, screen.findViewById<RecyclerView>(R.id.mDataRv).adapter!!.itemCount - 1)
    /**
     * After the tap, idleUntil is called with a condition that already holds, so no particular
     * state is awaited.
     */
    private fun click(v: View) { test.click(v); test.idleUntil { true } }
    private fun click(screen: Activity, id: Int) = click(screen.findViewById<View>(id))

    /**
     * takeRequest with a zero timeout returns null once the server's queue is empty, and the elvis
     * return then ends the loop. Each request taken is appended to seen, so no helper loses a
     * request another one drained.
     */
    private fun drain() { while (true) seen += test.server.takeRequest(0, TimeUnit.MILLISECONDS) ?: return }

    /** The last request (of this method, if given) whose path starts with prefix, waiting for it a little. */
    private fun sent(prefix: String, method: String? = null): RecordedRequest {
        // With method null a request matches on its path prefix alone. With a method given, both
        // the prefix and the method must agree.
        val match = { r: RecordedRequest -> r.path!!.startsWith(prefix) && (method == null || r.method == method) }
        // drain runs inside the condition, so requests that reach the server during the wait are
        // picked up on each check.
        test.idleUntil { drain(); seen.any(match) }
        // The last match is taken, so after a retry, as in the failed-receive test, the newest
        // attempt is the one returned.
        return seen.last(match)
    }
    /**
     * Reads a clone of the body, because reading drains an Okio buffer. The same request can then
     * be parsed again, as when a test calls json and then sent on one path.
     */
    private fun json(prefix: String) = JSONObject(sent(prefix, "POST").body.clone().readUtf8())
    /** The receive form opened from the first row of the list, once its detail shows the car's plate. */
    private fun receiveForm(): Activity {
        // Menu item 10 opens the receive list. The location button of its first row opens the
        // receive form for that row's dispatch.
        click(row(open(ReceiveCarListActivity::class.java, menu("10")), 0).findViewById(R.id.mItemLocation))
        val form = open(ReceiveCarActivity::class.java)
        // The form counts as ready only once the routed detail has filled the car's plate into the
        // header.
        test.idleUntil { right(form.findViewById(R.id.mCarNumber)) == "京D44444" }
        return form
    }
    /** The generated code has arrived once the form hides its scan/generate row. */
    private fun codeShown(form: Activity) = test.idleUntil { form.findViewById<View>(R.id.mScanLay).visibility == View.GONE }
    /** The list was asked again with this query value. */
    private fun assertQuery(prefix: String, name: String, value: String) {
        // The wait looks for any request carrying the value. The assertion then checks only the
        // newest request to that list, so a later request that asked with another value fails the
        // test.
        val match = { r: RecordedRequest -> r.path!!.startsWith(prefix) && r.requestUrl!!.queryParameter(name) == value }
        test.idleUntil { drain(); seen.any(match) }
        assertEquals(value, seen.lastOrNull { it.path!!.startsWith(prefix) }?.requestUrl?.queryParameter(name))
    }

    /**
     * Rows of the app's CommonInputItem take text through setInputText and a plain EditText
     * through setText. Any other view fails at once, naming the view.
     */
    private fun input(v: View, text: String) = when (v) {
        is CommonInputItem -> v.setInputText(text)
        is EditText -> v.setText(text)
        else -> throw IllegalArgumentException(v.toString())
    }
    private fun input(screen: Activity, id: Int, text: String) = input(screen.findViewById<View>(id), text)
    /**
     * Both casts fail with ClassCastException if the id belongs to anything other than a
     * CommonItem.
     */
    private fun right(v: View) = (v as CommonItem).rightText
    private fun left(v: View) = (v as CommonItem).leftText

    /**
     * This is the latest dialog Robolectric recorded, whether or not it is still showing.
     * message() and confirm() cast it to AlertDialog, so they fail if the newest dialog is of
     * another kind.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun message() = shadowOf(dialog() as AlertDialog).message.toString()
    private fun confirm() = click((dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

    /** Taps the view or list item showing this text in the latest shown dialog (picker "确定", list items). */
    private fun tapInDialog(text: String) {
        // locate is polled and does not tap anything itself. The wait therefore has no side
        // effect, and the tap runs exactly once after a match is found.
        var tap: (() -> Unit)? = null
        test.idleUntil { tap = locate(text); tap != null }
        tap!!()
        test.idleUntil { true }
    }

    private fun locate(text: String): (() -> Unit)? {
        // A dialog that is no longer showing is ignored, so a dismissed dialog cannot satisfy the
        // search.
        val d = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return null
        // Each element of the sequence is one level of the view tree, starting from the decor
        // view. ifEmpty returns null once a level has no children, which ends the sequence, and
        // flatten then yields every view breadth-first.
        val views = generateSequence(listOf(d.window!!.decorView)) { vs ->
            vs.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null }
        }.flatten().toList()
        // List rows are checked through the adapter, so an item matches even if its row view was
        // never created.
        for (list in views.filterIsInstance<ListView>()) for (i in 0 until list.adapter.count) {
            val item = list.adapter.getItem(i)
            // An item matches on its toString, or, for the dialog library's StringItem, on its
            // string field.
            if (item.toString() == text || (item as? com.coder.zzq.smartshow.dialog.StringItem)?.string == text)
                // performItemClick is given the list, the position i and id 0.
                return { list.performItemClick(list, i, 0) }
        }
        // Button extends TextView, so dialog buttons such as the confirm button are found here as
        // well. The first view in breadth-first order wins when several show the same text.
        return views.firstOrNull { it is TextView && it.text.toString() == text }?.let { v -> { test.click(v) } }
    }

    private fun assertFinished(vararg screens: Activity) {
        // Waits until all the screens are finishing, then asserts each one on its own, so a
        // failure names the class of the screen that stayed open.
        test.idleUntil { screens.all { it.isFinishing } }
        screens.forEach { assertTrue(it.javaClass.simpleName, it.isFinishing) }
    }

    private fun assertToast(text: String) {
        // The condition compares against the exact text, so a different toast shown meanwhile
        // keeps the wait going until it ends. The assert then reports what was actually shown.
        test.idleUntil { toast() == text }
        assertEquals(text, toast())
    }

    private fun toast(): String {
        // With no toast yet this returns an empty string, so assertToast only passes without a
        // toast if it is asked for an empty text.
        val t = ShadowToast.getLatestToast() ?: return ""
        // The toast's view is walked depth-first, and the text of every TextView in it is joined
        // with no separator.
        fun texts(v: View?): String = when (v) { is TextView -> v.text.toString(); is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }; else -> "" }
        return texts(t.view)
    }

    /** A photo through the picker replacement: the system picker answers with one JPEG, the app uploads it. */
    private fun pickPhoto(url: String) {
        // Granted on the application before the picker screen is built on the next line.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        // The picker is the screen the caller's tap has just started. Building it takes that
        // intent off the queue.
        val host = Robolectric.buildActivity(PickerHostActivity::class.java, test.nextStarted()).setup().get()
        // nanoTime keeps each photo's file name distinct when several photos are picked in one
        // test.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "p${System.nanoTime()}.jpg")
        // An 8 by 8 bitmap compressed as JPEG at quality 90 gives a small but real image file.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The picker's own request for a photo is answered with RESULT_OK and the file's Uri in
        // place of the system picker.
        val asked = shadowOf(host).nextStartedActivityForResult
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // An upload request reaching the server shows that the photo went through the picker.
        test.idleUntil { drain(); seen.any { it.path!!.startsWith(HttpUrl.UPLOAD) } }
        // Uploads are removed from seen so that the next pickPhoto waits for its own upload.
        // Otherwise the earlier one would meet its check at once.
        seen.removeAll { it.path!!.startsWith(HttpUrl.UPLOAD) }
        // The condition is never met, so no state ends this wait early. It gives the upload's
        // answer time to reach the form before the caller moves on.
        test.idleUntil { false }
    }
    /**
     * A route pair for the upload path. The same url is used as both the image and its thumbnail,
     * and tests look for that url in the JSON that is sent.
     */
    private fun uploaded(url: String) = HttpUrl.UPLOAD to ok("""[{"url":"$url","thumbnail":"$url"}]""")

    // ---- 1-3 trailers ----
    private val trailers = page(
        """{"id":"t1","driver":"张三","contact":"13800000001","carNumber":"京A11111"}""",
        """{"id":"t2","driver":"李四","contact":"13800000002","carNumber":"京B22222"}""")
    /**
     * The detail the trailer screens show. It carries the weight, the three address parts, the
     * company and one url for each of the three photo kinds.
     */
    private val trailerDetail = ok("""{"id":"t1","driver":"张三","contact":"13800000001","carNumber":"京A11111","deadWeight":"12.5",
        "province":"北京市","city":"北京市","area":"东城区","companyId":"co1","company":"顺达","remarks":"夜班","updateTime":"2026-12-01",
        "imageInfo":{"licensePhoto":["http://f/1.jpg"],"travelPhoto":["http://f/2.jpg"],"driverPhoto":["http://f/3.jpg"]}}""")

    /**
     * The valid radio asks the list again with status=1, and Enter in the search box asks with
     * fulltext. The contact button opens a dial confirmation for the second row's number, and a
     * row tap opens the detail carrying that row's id.
     */
    @Test
    fun trailerListFiltersSearchesDialsAndOpensTheRow() {
        test.route(mapOf(HttpUrl.GET_TRAILER_LIST to trailers))
        val list = open(TrailerListActivity::class.java, menu("6"))
        click(list, R.id.radio_ok)
        assertQuery(HttpUrl.GET_TRAILER_LIST, "status", "1")
        val search = list.findViewById<View>(R.id.mSearchInput).findViewById<EditText>(R.id.mInput)
        search.setText("京A")
        // Only the ACTION_DOWN of Enter is dispatched, with no matching ACTION_UP.
        search.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER))
        assertQuery(HttpUrl.GET_TRAILER_LIST, "fulltext", "京A")

        click(row(list, 1).findViewById(R.id.mItemContact))
        assertEquals("确认拨打\n13800000002?", message())
        click(row(list, 0))
        assertEquals("t1", open(TrailerDetailActivity::class.java).intent.getStringExtra(TrailerDetailActivity.CAR_ID))
    }

    /**
     * Checks that a first page from a refresh wins over a second page that was asked for earlier
     * but answers later.
     */
    @Test
    fun aRefreshDuringALoadMoreEndsWithTheFirstPage() {
        // The second page's exact path, including its empty fulltext and status values, so hold()
        // can delay this one request alone.
        val secondPage = HttpUrl.GET_TRAILER_LIST + "?fulltext=&status=&pageIndex=2"
        // The plain list path reports a total of 30. With two rows loaded, that leaves a next page
        // to ask for.
        test.route(mapOf(secondPage to page("""{"id":"t3","driver":"王五","contact":"13800000003","carNumber":"京C33333"}"""),
            HttpUrl.GET_TRAILER_LIST to trailers.replace("\"total\":2", "\"total\":30")))
        val list = open(TrailerListActivity::class.java, menu("6"))
        val adapter = list.findViewById<RecyclerView>(R.id.mDataRv).adapter as BaseQuickAdapter<*, *>
        val drivers = { adapter.data.map { (it as TrailerListResp.Data).driver } }
        val firstPages = { drain(); seen.count { it.path!!.startsWith(HttpUrl.GET_TRAILER_LIST) && it.requestUrl!!.queryParameter("pageIndex") == "1" } }
        // Waiting for row 1 makes sure the first page is on screen before load-more starts.
        row(list, 1)
        hold(secondPage)
        // Starts load-more directly on the adapter's module. Its answer stays held behind the
        // gate.
        adapter.loadMoreModule.loadMoreToLoading()
        assertQuery(HttpUrl.GET_TRAILER_LIST, "pageIndex", "2")
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly in place of a pull.
        val refresh = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(list.findViewById(R.id.mRefreshLay)) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        test.idleUntil { drivers().isNotEmpty() }
        // First-page requests are counted before the held page is released, so a newer one can be
        // told apart from the earlier ones.
        val asked = firstPages()
        release()
        // The wait ends when either the stale second page has replaced the rows, leaving only its
        // one row, or a newer first page has come and rows are shown. The assert then accepts only
        // the two first-page rows.
        test.idleUntil { drivers() == listOf("王五") || firstPages() > asked && drivers().isNotEmpty() }
        assertEquals(listOf("张三", "李四"), drivers())
    }

    /**
     * The detail request path ends with the trailer id. The base tab shows the weight with a ton
     * suffix and the address as province-city-area, and the header opens the edit form, whose save
     * sends the id with the changed driver.
     */
    @Test
    fun trailerDetailShowsTheRecordAndOffersEditing() {
        test.route(mapOf(HttpUrl.GET_TRAILER_LIST to trailers, HttpUrl.GET_TRAILER_DETAIL to trailerDetail))
        val list = open(TrailerListActivity::class.java, menu("6"))
        click(row(list, 0))
        val detail = open(TrailerDetailActivity::class.java)
        assertEquals(HttpUrl.GET_TRAILER_DETAIL + "t1", sent(HttpUrl.GET_TRAILER_DETAIL).path)
        // The first fragment is the base tab that holds the weight and address rows.
        val base = detail.supportFragmentManager.fragments[0].requireView()
        test.idleUntil { right(base.findViewById(R.id.mTrailerWeight)).isNotEmpty() }
        assertEquals("车牌号 : 京A11111", left(detail.findViewById(R.id.mUserContact)))
        assertEquals("12.5 吨", right(base.findViewById(R.id.mTrailerWeight)))
        assertEquals("北京市-北京市-东城区", right(base.findViewById(R.id.mTrailerAddress)))
        click(detail, R.id.mUserName)
        val edit = open(AddTrailerActivity::class.java)
        // Editing waits until the form has been filled from the record, so the new name is typed
        // over loaded data.
        test.idleUntil { (edit.findViewById<View>(R.id.mDriverName) as CommonInputItem).inputText.isNotEmpty() }
        input(edit, R.id.mDriverName, "张三丰")
        click(edit, R.id.mConfirmBtn)
        val body = json(HttpUrl.EDIT_TRAILER)
        assertEquals("t1", body.getString("id"))
        assertEquals("张三丰", body.getString("driver"))
        assertToast("修改成功")
    }

    /**
     * The detail answer is held, so the header is tapped before any trailer data exists. No screen
     * may start from that tap.
     */
    @Test
    fun theHeaderTappedBeforeTheTrailerArrivesOpensNothing() {
        test.route(mapOf(HttpUrl.GET_TRAILER_LIST to trailers, HttpUrl.GET_TRAILER_DETAIL to trailerDetail))
        hold(HttpUrl.GET_TRAILER_DETAIL + "t1")  // never released: the tap comes first
        val list = open(TrailerListActivity::class.java, menu("6"))
        click(row(list, 0))
        val detail = open(TrailerDetailActivity::class.java)
        click(detail, R.id.mUserName)
        assertNull(test.nextStarted())
    }

    /**
     * Saving with no address stops at an address prompt, and the address dialog's confirm keeps
     * its first choices. Three photo slots are then filled, and the company is taken from the
     * company list, which finishes when a row is picked. The body carries the second company's id,
     * the area and the driver photo url.
     */
    @Test
    fun newTrailerWithAddressCompanyAndPhotos() {
        test.route(mapOf(HttpUrl.GET_TRAILER_LIST to trailers, uploaded("http://f/new.jpg"),
            HttpUrl.GET_TRAILER_COMPANY_LIST to page("""{"id":"co1","name":"顺达"}""", """{"id":"co2","name":"安通"}""")))
        val list = open(TrailerListActivity::class.java, menu("6"))
        click(list, R.id.mAddBtn)
        val form = open(AddTrailerActivity::class.java)
        input(form, R.id.mDriverName, "王五")
        input(form, R.id.mDriverContact, "13900000000")
        input(form, R.id.mTrailerNumber, "京C33333")
        click(form, R.id.mConfirmBtn)
        assertEquals("请选择地址", message())
        click(form, R.id.mTrailerAddress)
        tapInDialog("确定")
        assertEquals("北京市-市辖区-东城区", right(form.findViewById(R.id.mTrailerAddress)))
        // Each slot starts its own picker, so pickPhoto runs once for each of the three slots.
        for (slot in listOf(R.id.mDrivingLicense, R.id.mDrivingLicense2, R.id.mDriverLicense)) {
            click(form, slot); pickPhoto("http://f/new.jpg")
        }
        click(form, R.id.mTrailerCompany)
        val companies = open(TrailerCompanyListActivity::class.java)
        click(row(companies, 1))
        assertFinished(companies)
        input(form, R.id.mTrailerWeight, "3.5")
        click(form, R.id.mConfirmBtn)

        val body = json(HttpUrl.ADD_TRAILER)
        assertEquals("co2", body.getString("companyId"))
        assertEquals("东城区", body.getString("area"))
        assertEquals("http://f/new.jpg", body.getJSONObject("imageInfo").getJSONArray("driverPhoto").getString(0))
        assertToast("添加成功")
        assertFinished(form)
    }

    // ---- 4-7 transport companies ----
    private val companies = page("""{"id":"co1","name":"顺达"}""", """{"id":"co2","name":"安通"}""")
    /**
     * valid is true, and there is one receipt account and one trailer, filling the base, account
     * and trailer tabs of the company detail.
     */
    private val companyDetail = ok("""{"id":"co1","name":"顺达","remarks":"长期合作","valid":true,
        "receipts":[{"id":"r1","accountName":"顺达物流","bankAccount":"6222","accountType":"2"}],
        "trailCars":[{"id":"t1","driver":"张三","contact":"13800000001","carNumber":"京A11111"}]}""")

    /**
     * The invalid radio queries valid=0. A row's detail button opens the account form for that
     * row's company, a row tap opens the detail with its id, and the add button opens an empty
     * company form.
     */
    @Test
    fun companyListFiltersAndOpensDetailOrAccountForm() {
        test.route(mapOf(HttpUrl.GET_TRAILER_COMPANY_LIST to companies))
        val list = open(TrailerCompanyListActivity::class.java, menu("7"))
        click(list, R.id.radio_no)
        assertQuery(HttpUrl.GET_TRAILER_COMPANY_LIST, "valid", "0")
        click(row(list, 1).findViewById(R.id.mItemDetailBtn))
        val account = open(AddTrailerCompanyAccountActivity::class.java)
        assertEquals("拖车公司 : 安通", left(account.findViewById(R.id.mUserContact)))
        click(row(list, 0))
        assertEquals("co1", open(TrailerCompanyDetailActivity::class.java).intent.getStringExtra(TrailerCompanyDetailActivity.COMPANY_ID))
        click(list, R.id.mAddBtn)
        open(AddTrailerCompanyActivity::class.java)
    }

    @Test
    fun companyDetailFillsItsTabsAndOpensEditAccountAndTrailer() {
        test.route(mapOf(HttpUrl.GET_TRAILER_COMPANY_LIST to companies, HttpUrl.GET_TRAILER_COMPANY_DETAIL to companyDetail))
        val list = open(TrailerCompanyListActivity::class.java, menu("7"))
        click(row(list, 0))
        val detail = open(TrailerCompanyDetailActivity::class.java)
        // The fragments are destructured as base, accounts and trailers in that order, so the
        // detail must hold at least three fragments.
        val (base, accounts, trailers) = detail.supportFragmentManager.fragments.map { it.requireView() }
        test.idleUntil { right(base.findViewById(R.id.mTrailerCompany)).isNotEmpty() }
        assertEquals("长期合作", right(base.findViewById(R.id.mTrailerRemark)))
        // valid true from the routed detail shows as the valid label.
        assertEquals("有效", right(base.findViewById(R.id.mValid)))

        click(accounts.findViewById(R.id.mAddBtn))
        assertEquals("拖车公司 : 顺达", left(open(AddTrailerCompanyAccountActivity::class.java).findViewById(R.id.mUserContact)))
        click(row(trailers, 0))
        assertEquals("t1", open(TrailerDetailActivity::class.java).intent.getStringExtra(TrailerDetailActivity.CAR_ID))
        click(detail, R.id.mUserName)
        assertEquals("co1", open(AddTrailerCompanyActivity::class.java).intent.getStringExtra(AddTrailerCompanyActivity.IS_EDIT))
    }

    /**
     * The detail answer is held, so the account form opened from the second fragment's add button
     * has no company yet, and saving prompts for one.
     */
    @Test
    fun anAccountAddedBeforeTheCompanyDetailArrivesAsksForTheCompany() {
        test.route(mapOf(HttpUrl.GET_TRAILER_COMPANY_LIST to companies, HttpUrl.GET_TRAILER_COMPANY_DETAIL to companyDetail))
        hold(HttpUrl.GET_TRAILER_COMPANY_DETAIL)  // never released: the tap comes first
        val list = open(TrailerCompanyListActivity::class.java, menu("7"))
        click(row(list, 0))
        val detail = open(TrailerCompanyDetailActivity::class.java)
        click(detail.supportFragmentManager.fragments[1].requireView().findViewById(R.id.mAddBtn))
        val form = open(AddTrailerCompanyAccountActivity::class.java)
        click(form, R.id.mConfirmBtn)
        assertEquals("请选择拖车公司", message())
    }

    /**
     * The first save stops at the validity prompt. Once validity is picked, the body carries the
     * typed name, valid=true and the province from the address dialog's first choice. The form
     * then finishes and the account form for the new company opens.
     */
    @Test
    fun newCompanyIsSavedThenItsAccountFormOpens() {
        test.route(mapOf(HttpUrl.GET_TRAILER_COMPANY_LIST to companies))
        val list = open(TrailerCompanyListActivity::class.java, menu("7"))
        click(list, R.id.mAddBtn)
        val form = open(AddTrailerCompanyActivity::class.java)
        input(form, R.id.mTrailerCompany, "捷运")
        input(form, R.id.mTrailerRemark, "新签")
        click(form, R.id.mTrailerAddress)
        tapInDialog("确定")
        click(form, R.id.mConfirmBtn)
        assertEquals("请选择是否有效", message())
        click(form, R.id.mValid)
        tapInDialog("有效")
        click(form, R.id.mConfirmBtn)

        val body = json(HttpUrl.ADD_TRAILER_COMPANY)
        assertEquals("捷运", body.getString("name"))
        assertEquals(true, body.getBoolean("valid"))
        assertEquals("北京市", body.getString("province"))
        assertFinished(form)
        open(AddTrailerCompanyAccountActivity::class.java)
    }

    /**
     * Row 1 of the account form holds the account inputs. The first save stops on the missing
     * account type. The body ties the account to the company through bizId and bizType, and the
     * company choice goes out as accountType 2.
     */
    @Test
    fun accountOfACompanyNeedsItsTypeAndIsSaved() {
        test.route(mapOf(HttpUrl.GET_TRAILER_COMPANY_LIST to companies))
        val list = open(TrailerCompanyListActivity::class.java, menu("7"))
        click(row(list, 0).findViewById(R.id.mItemDetailBtn))
        val form = open(AddTrailerCompanyAccountActivity::class.java)
        val item = row(form, 1)
        input(item, R.id.mAccountName, "顺达物流")
        input(item, R.id.mBankAccount, "6222020000000000")
        input(item, R.id.mBankName, "工商银行")
        input(item, R.id.mBankBranch, "朝阳支行")
        click(form, R.id.mConfirmBtn)
        assertEquals("请选择账户类型", message())
        click(row(form, 1).findViewById(R.id.mAccountTypeChoose))
        tapInDialog("公司")
        click(form, R.id.mConfirmBtn)

        val body = json(HttpUrl.ADD_BANK_ACCOUNT)
        assertEquals("co1", body.getString("bizId"))
        assertEquals("tTrailCompany", body.getString("bizType"))
        assertEquals("2", body.getString("accountType"))
        assertEquals("6222020000000000", body.getString("bankAccount"))
        assertToast("创建成功")
        assertFinished(form)
    }

    /**
     * Same as the screen version of input, but it looks the view up under a row or any other view.
     */
    private fun input(parent: View, id: Int, text: String) = input(parent.findViewById<View>(id), text)

    // ---- 8-10 dispatch orders ----
    private val dispatches = page(
        """{"id":"d0","status":"0","trailCarNumber":"京A11111","trailDriverMobile":"13800000001"}""",
        """{"id":"d1","status":"1","trailCarNumber":"京B22222","trailDriverMobile":"13800000002"}""")

    /**
     * The in-progress radio queries status=0. The status 0 row's button opens the dispatch form
     * for editing with its id, and the status 1 row's button opens the read-only detail.
     */
    @Test
    fun dispatchListFiltersDialsAndOpensDraftsForEditing() {
        test.route(mapOf(HttpUrl.GET_TRAILER_DISPATCH_LIST to dispatches))
        val list = open(TrailerDispatchListActivity::class.java, menu("8"))
        click(list, R.id.radio_doing)
        assertQuery(HttpUrl.GET_TRAILER_DISPATCH_LIST, "status", "0")
        click(row(list, 1).findViewById(R.id.mItemContact))
        assertEquals("确认拨打\n13800000002?", message())
        click(row(list, 0).findViewById(R.id.mItemBtn))
        assertEquals("d0", open(AddTrailerDispatchActivity::class.java).intent.getStringExtra(AddTrailerDispatchActivity.DISPATCH_ID))
        click(row(list, 1).findViewById(R.id.mItemBtn))
        open(TrailerDispatchDetailActivity::class.java)
    }

    /**
     * A new dispatch from menu 9. The trailer picked from the trailer list fills the plate, the
     * times and work type come from dialogs, and a customer and then a car are added through the
     * choose screens. The fee 150.5 goes out in hundredths as 15050, and the work type choice goes
     * out as 1.
     */
    @Test
    fun newDispatchWithTrailerCustomerAndCar() {
        test.route(mapOf(HttpUrl.GET_TRAILER_LIST to trailers, HttpUrl.GET_TRAILER_DISPATCH_LIST to dispatches,
            HttpUrl.GET_CUSTOMER_LIST_ALL to page("""{"id":"c7","name":"李四","contact":"13800000000"}"""),
            HttpUrl.GET_CAR_LIST to page("""{"id":"car1","carNumber":"京D44444","vin":"LSVAA4182E2000001","address":"北京朝阳"}""")))
        val form = open(AddTrailerDispatchActivity::class.java, menu("9"))
        // Waits for the form's first row, so the list exists before the header fields are tapped.
        row(form, 0)
        click(form, R.id.mTrailerInfo)
        val trailerList = open(TrailerListActivity::class.java)
        click(row(trailerList, 0))
        assertEquals("京A11111", right(form.findViewById(R.id.mTrailerNumber)))
        click(form, R.id.mTrailerTime); tapInDialog("确定")
        click(form, R.id.mArriveTime); tapInDialog("确定")
        click(form, R.id.mWorkType); tapInDialog("拖回厂区")
        input(form, R.id.mTrailerCost, "150.5")
        // Row 0's add button opens the customer chooser. Once a customer is chosen, row 0 holds
        // that customer's card with its own add button for cars.
        click(row(form, 0).findViewById(R.id.mAddBtn))
        click(row(open(ChooseCustomerActivity::class.java), 0))
        val customer = row(form, 0)
        input(customer, R.id.mItemGivePerson, "李四")
        input(customer, R.id.mItemGiveMobile, "13800000000")
        click(customer.findViewById(R.id.mAddBtn))
        click(row(open(ChooseCarActivity::class.java), 0))
        click(form, R.id.mConfirmBtn)

        val body = json(HttpUrl.ADD_TRAILER_DISPATCH)
        assertEquals("t1", body.getString("trailCarId"))
        assertEquals("15050", body.getString("expectFreight"))
        assertEquals("1", body.getString("workType"))
        val c = body.getJSONArray("customerList").getJSONObject(0)
        assertEquals("c7", c.getString("custId"))
        assertEquals("car1", c.getJSONArray("carList").getJSONObject(0).getString("carId"))
        assertToast("操作成功")
        open(TrailerDispatchListActivity::class.java)
    }

    /**
     * The detail shows the plate. Cancelling asks for confirmation, and the cancel path then ends
     * with the dispatch id.
     */
    @Test
    fun dispatchDetailIsShownAndCancelled() {
        val detail = ok("""{"id":"d1","status":"1","statusString":"已派车","trailCarNumber":"京B22222","expectFreight":"15050",
            "dispatchTime":"2026-12-01 08:00:00","expectArrivalTime":"2026-12-01 10:00:00",
            "customerList":[{"custId":"c7","name":"李四","carList":[{"carId":"car1","carNumber":"京D44444"}]}]}""")
        test.route(mapOf(HttpUrl.GET_TRAILER_DISPATCH_LIST to dispatches, HttpUrl.CANCEL_TRAILER_DISPATCH to ok("null"),
            HttpUrl.GET_TRAILER_DISPATCH_DETAIL to detail))
        val list = open(TrailerDispatchListActivity::class.java, menu("8"))
        click(row(list, 1).findViewById(R.id.mItemBtn))
        val screen = open(TrailerDispatchDetailActivity::class.java)
        test.idleUntil { right(screen.findViewById(R.id.mTrailerNumber)).isNotEmpty() }
        assertEquals("京B22222", right(screen.findViewById(R.id.mTrailerNumber)))
        click(screen, R.id.mConfirmBtn)
        assertEquals("取消派车?", message())
        confirm()
        assertEquals(HttpUrl.CANCEL_TRAILER_DISPATCH + "d1", sent(HttpUrl.CANCEL_TRAILER_DISPATCH).path)
        assertToast("操作成功")
    }

    /** The labels the print screen received with PRINT_INFO. */
    @Suppress("UNCHECKED_CAST")
    private fun printed(print: PrintActivity) =
        (PrintActivity::class.java.getDeclaredField("mInfoList").apply { isAccessible = true }.get(print) as List<net.rennetec.dismantling.print.PrintEntity>)[0]

    // ---- 11-14 receiving ----
    private val toReceive = page(
        """{"id":"r1","status":"1","vin":"LSVAA4182E2000001","givePerson":"李四","givePersonMobile":"13800000000"}""",
        """{"id":"r2","status":"2","vin":"LSVAA4182E2000002","givePerson":"王五","givePersonMobile":"13800000003"}""")
    /**
     * logisticsCost is in hundredths: 8050 is shown as 80.50 on the record screen. bill.id is the
     * dispatch the record links to.
     */
    private val receiveDetail = ok("""{"carId":"car1","dispatchCode":"PC001","entranceType":"1","kilometres":"120","logisticsCost":"8050",
        "meetTime":"2026-12-01 09:00:00","bill":{"id":"d1","trailCarNumber":"京A11111"},
        "car":{"carNumber":"京D44444","vin":"LSVAA4182E2000001","brandModel":"大众 朗逸","code":"N001","randomCode":"C0001"}}""")

    /**
     * The second status radio queries status=2. The contact, location and handle buttons lead to
     * the dial prompt, the receive form and the record, each with that row's id.
     */
    @Test
    fun receiveListFiltersAndItsRowButtonsLeadOn() {
        test.route(mapOf(HttpUrl.GET_RECEIVE_CAR_LIST to toReceive))
        val list = open(ReceiveCarListActivity::class.java, menu("10"))
        click(list, R.id.mStatus1)
        assertQuery(HttpUrl.GET_RECEIVE_CAR_LIST, "status", "2")
        click(row(list, 0).findViewById(R.id.mItemContact))
        assertEquals("确认拨打\n13800000000?", message())
        click(row(list, 0).findViewById(R.id.mItemLocation))
        assertEquals("r1", open(ReceiveCarActivity::class.java).intent.getStringExtra(ReceiveCarActivity.DISPATCH_ID))
        click(row(list, 1).findViewById(R.id.mItemHandle))
        assertEquals("r2", open(ReceiveCarDetailActivity::class.java).intent.getStringExtra(ReceiveCarDetailActivity.DISPATCH_ID))
        // The confirm button starts self-delivery. Only the class of the started screen is
        // checked, and the screen is not built.
        click(list, R.id.mConfirmBtn)
        assertEquals(SelfDeliveryActivity::class.java.name, test.nextStarted().component!!.className)
    }

    /**
     * Saving without a fee stops at the fee prompt. 80.5 then goes out as 8050, and the generated
     * code appears as the car's randomCode in the body.
     */
    @Test
    fun aDispatchedCarIsReceivedWithItsCodeAndFeeInFen() {
        test.route(mapOf(HttpUrl.GET_RECEIVE_CAR_LIST to toReceive, HttpUrl.GET_RECEIVE_CAR_DETAIL to receiveDetail,
            HttpUrl.CREATE_RANDOM_CODE to ok("""["C0009"]"""), HttpUrl.RECEIVE_CAR to ok("""{"meetTime":"2026-12-01 09:00:00"}""")))
        val form = receiveForm()
        assertEquals(HttpUrl.GET_RECEIVE_CAR_DETAIL + "r1", sent(HttpUrl.GET_RECEIVE_CAR_DETAIL).path)
        input(form, R.id.mMileage, "120")
        click(form, R.id.mConfirmBtn)
        assertEquals("请输入派单运费", message())
        input(form, R.id.mLogisticsFee, "80.5")
        click(form, R.id.mGenerateBtn)
        codeShown(form)
        click(form, R.id.mConfirmBtn)

        val body = json(HttpUrl.RECEIVE_CAR)
        assertEquals("d1", body.getString("id"))
        assertEquals("8050", body.getString("logisticsCost"))
        assertEquals("C0009", body.getJSONObject("car").getString("randomCode"))
        assertToast("接车成功")
        assertFinished(form)
    }

    /**
     * The first save fails. After the failure dialog is confirmed, a second save must still carry
     * the travel photo only once.
     */
    @Test
    fun aReceiveSentAgainAfterAFailureCarriesEachPhotoOnce() {
        test.route(mapOf(HttpUrl.GET_RECEIVE_CAR_LIST to toReceive, HttpUrl.GET_RECEIVE_CAR_DETAIL to receiveDetail, uploaded("http://f/travel.jpg"),
            HttpUrl.CREATE_RANDOM_CODE to ok("""["C0009"]"""), HttpUrl.RECEIVE_CAR to ok("""{"meetTime":"2026-12-01 09:00:00"}""")))
        val answers = test.server.dispatcher
        var receives = 0
        // receives++ == 0 holds only on the first call, so only the first receive gets the code
        // 500 answer with its message, and later requests go to the routed answers.
        test.server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.startsWith(HttpUrl.RECEIVE_CAR) && receives++ == 0) okhttp3.mockwebserver.MockResponse().setBody("""{"code":500,"msg":"保存失败"}""")
                else answers.dispatch(request)
        }
        val form = receiveForm()
        input(form, R.id.mMileage, "120")
        input(form, R.id.mLogisticsFee, "80.5")
        click(form, R.id.mDrivingLicense2); pickPhoto("http://f/travel.jpg")
        click(form, R.id.mGenerateBtn)
        codeShown(form)
        click(form, R.id.mConfirmBtn)
        // Waits for the failure dialog with the server's message before confirming it.
        test.idleUntil { (dialog() as? AlertDialog)?.let { shadowOf(it).message?.toString() } == "保存失败" }
        assertEquals("保存失败", message())
        confirm()
        click(form, R.id.mConfirmBtn)

        assertToast("接车成功")
        val images = json(HttpUrl.RECEIVE_CAR).getJSONObject("car").getJSONArray("images").toString()
        // The travel photo must appear exactly once in the retried body. When the count differs,
        // the failure message shows the whole list.
        assertEquals(images, 1, Regex("travel\\.jpg").findAll(images).count())
    }

    /**
     * The licence slot's picker is started and left unanswered. A photo then picked through the
     * first tile of the grid must land in the grid under code other, and the licence slot keeps no
     * path.
     */
    @Test
    fun aGridPhotoAfterAnUnansweredLicencePickGoesToTheGrid() {
        test.route(mapOf(HttpUrl.GET_RECEIVE_CAR_LIST to toReceive, HttpUrl.GET_RECEIVE_CAR_DETAIL to receiveDetail, uploaded("http://f/other.jpg"),
            HttpUrl.CREATE_RANDOM_CODE to ok("""["C0009"]"""), HttpUrl.RECEIVE_CAR to ok("""{"meetTime":"2026-12-01 09:00:00"}""")))
        val form = receiveForm()
        input(form, R.id.mMileage, "120")
        input(form, R.id.mLogisticsFee, "80.5")
        click(form, R.id.mDrivingLicense)
        test.nextStarted()  // the picker is left without a photo
        // The tile sits in the grid list, not in mDataRv, so that list's id is passed to row.
        click(row(form, 0, R.id.mOrganizationRv)); pickPhoto("http://f/other.jpg")
        click(form, R.id.mGenerateBtn)
        codeShown(form)
        click(form, R.id.mConfirmBtn)

        assertToast("接车成功")
        val images = json(HttpUrl.RECEIVE_CAR).getJSONObject("car").getJSONArray("images")
        assertEquals(images.toString(), 1, images.length())
        assertEquals("other", images.getJSONObject(0).getString("code"))
        assertEquals("http://f/other.jpg", images.getJSONObject(0).getString("name"))
        assertTrue(form.findViewById<UploadImage>(R.id.mDrivingLicense).uploadPath.isNullOrEmpty())
    }

    /**
     * The record shows the fee in yuan with two decimals (8050 becomes 80.50) and opens its
     * dispatch by the bill's id. The print button hands a label whose second line holds the VIN to
     * the print screen.
     */
    @Test
    fun receivedCarRecordOpensItsDispatchAndReprintsTheLabel() {
        test.route(mapOf(HttpUrl.GET_RECEIVE_CAR_LIST to toReceive, HttpUrl.GET_RECEIVE_CAR_DETAIL to receiveDetail))
        val list = open(ReceiveCarListActivity::class.java, menu("10"))
        click(row(list, 1).findViewById(R.id.mItemHandle))
        val record = open(ReceiveCarDetailActivity::class.java)
        test.idleUntil { right(record.findViewById(R.id.mMileage)).isNotEmpty() }
        assertEquals("80.50 元", right(record.findViewById(R.id.mLogisticsFee)))
        click(record, R.id.mDispatchInfo)
        assertEquals("d1", open(TrailerDispatchDetailActivity::class.java).intent.getStringExtra(TrailerDispatchDetailActivity.DISPATCH_ID))
        click(record, R.id.mPrintBtn)
        assertEquals("Vin : LSVAA4182E2000001", printed(open(PrintActivity::class.java)).text2)
    }

    /**
     * Self-delivery from menu 11 first asks for confirmation, and choosing a car before a customer
     * is refused. A fee of 200 goes out as 20000, and the generated code is found anywhere in the
     * body.
     */
    @Test
    fun selfDeliveryOfAChosenCustomersCarOpensTheReceiveList() {
        test.route(mapOf(HttpUrl.GET_RECEIVE_CAR_LIST to toReceive,
            HttpUrl.GET_CUSTOMER_LIST_ALL to page("""{"id":"c7","name":"李四","contact":"13800000000"}"""),
            HttpUrl.GET_CAR_LIST to page("""{"id":"car1","carNumber":"京D44444","vin":"LSVAA4182E2000001"}"""),
            HttpUrl.CREATE_RANDOM_CODE to ok("""["C0010"]""")))
        val form = open(SelfDeliveryActivity::class.java, menu("11"))
        // The confirm text is read from resources, so the tap matches whatever that string holds.
        tapInDialog(form.getString(R.string.self_delivery_confirm))
        click(form, R.id.mCarInfo)
        assertEquals("请先选择客户", message())
        click(form, R.id.mCustomerInfo)
        click(row(open(ChooseCustomerActivity::class.java), 0))
        click(form, R.id.mCarInfo)
        click(row(open(ChooseCarActivity::class.java), 0))
        input(form, R.id.mExpectFee, "200")
        input(form, R.id.mDeliveryName, "李四")
        input(form, R.id.mDeliveryContact, "13800000000")
        click(form, R.id.mGenerateBtn)
        codeShown(form)
        click(form, R.id.mConfirmBtn)

        val body = json(HttpUrl.SELF_RECEIVE_CAR)
        assertEquals("20000", body.getString("expectFreight"))
        assertEquals("C0010", body.toString().substringAfter("randomCode\":\"").substringBefore("\""))
        assertToast("接车成功")
        open(ReceiveCarListActivity::class.java)
    }

    /** The self-delivery form, confirmed, with the first customer and that customer's first car chosen. */
    private fun selfDeliveryOfFirstCar(): Activity {
        val form = open(SelfDeliveryActivity::class.java, menu("11"))
        tapInDialog(form.getString(R.string.self_delivery_confirm))
        click(form, R.id.mCustomerInfo)
        click(row(open(ChooseCustomerActivity::class.java), 0))
        click(form, R.id.mCarInfo)
        click(row(open(ChooseCarActivity::class.java), 0))
        return form
    }

    /**
     * A register date picked by hand is replaced by the date of a car chosen afterwards, both on
     * screen and in the body that is sent.
     */
    @Test
    fun aCarChosenAfterAPickedDateSendsItsOwnRegisterDate() {
        test.route(mapOf(HttpUrl.GET_RECEIVE_CAR_LIST to toReceive,
            HttpUrl.GET_CUSTOMER_LIST_ALL to page("""{"id":"c7","name":"李四","contact":"13800000000"}"""),
            HttpUrl.GET_CAR_LIST to page("""{"id":"car1","carNumber":"京D44444","vin":"LSVAA4182E2000001"}""",
                """{"id":"car2","carNumber":"京E55555","vin":"LSVAA4182E2000002","registerDate":"2020-05-06"}"""),
            HttpUrl.CREATE_RANDOM_CODE to ok("""["C0010"]""")))
        val form = selfDeliveryOfFirstCar()
        click(form, R.id.mCarRegister)
        tapInDialog("确定")
        click(form, R.id.mCarInfo)
        // Row 1 is the second car, the only one routed with a registerDate.
        click(row(open(ChooseCarActivity::class.java), 1))
        assertEquals("2020-05-06", right(form.findViewById(R.id.mCarRegister)))
        input(form, R.id.mExpectFee, "200")
        input(form, R.id.mDeliveryName, "李四")
        input(form, R.id.mDeliveryContact, "13800000000")
        click(form, R.id.mGenerateBtn)
        codeShown(form)
        click(form, R.id.mConfirmBtn)

        assertEquals("2020-05-06", json(HttpUrl.SELF_RECEIVE_CAR).toString().substringAfter("registerDate\":\"").substringBefore("\""))
    }

    /**
     * Print is refused while the contact phone is empty. Confirming afterwards must start only the
     * receive list, with no print screen in between.
     */
    @Test
    fun aConfirmAfterARefusedPrintPrintsNothing() {
        test.route(mapOf(HttpUrl.GET_RECEIVE_CAR_LIST to toReceive,
            HttpUrl.GET_CUSTOMER_LIST_ALL to page("""{"id":"c7","name":"李四","contact":"13800000000"}"""),
            HttpUrl.GET_CAR_LIST to page("""{"id":"car1","carNumber":"京D44444","vin":"LSVAA4182E2000001"}"""),
            HttpUrl.CREATE_RANDOM_CODE to ok("""["C0010"]"""), HttpUrl.SELF_RECEIVE_CAR to ok("""{"meetTime":"2026-12-01 09:00:00"}""")))
        val form = selfDeliveryOfFirstCar()
        input(form, R.id.mDeliveryName, "李四")
        click(form, R.id.mPrintBtn)
        assertEquals("请输入取车联系人电话", message())
        input(form, R.id.mDeliveryContact, "13800000000")
        click(form, R.id.mGenerateBtn)
        codeShown(form)
        click(form, R.id.mConfirmBtn)

        assertToast("接车成功")
        // nextStarted is called until it returns null, so every screen started during the test is
        // collected in order.
        val started = generateSequence { test.nextStarted() }.map { it.component!!.className }.toList()
        assertEquals(listOf(ReceiveCarListActivity::class.java.name), started)
    }

    // ---- 15-20 returns and refund applications ----
    private val oldReturns = page("""{"id":"b1","car":{"carNumber":"京D44444"}}""", """{"id":"b2","car":{"carNumber":"京E55555"}}""")

    /**
     * The completed tab queries status=1. A row then opens the return form with its id and the
     * detail flag set.
     */
    @Test
    fun oldReturnListOpensCompletedRecordsReadOnly() {
        test.route(mapOf(HttpUrl.GET_RETURN_CAR_LIST to oldReturns))
        val list = Robolectric.buildActivity(ReturnCarListActivity::class.java).setup().get()  // nothing in the app opens it
        click(list, R.id.rbTabComplete)
        assertQuery(HttpUrl.GET_RETURN_CAR_LIST, "status", "1")
        click(row(list, 1))
        val intent = test.nextStarted()
        assertEquals("b2", intent.getStringExtra(AddReturnCarActivity.DETAIL_ID))
        assertEquals(true, intent.getBooleanExtra(AddReturnCarActivity.IS_DETAIL, false))
    }

    /**
     * The detail answer is held until the form's first row exists. Saving without a photo stops at
     * the photo prompt, and the body carries the id, the reason, handle result 1 and the photo
     * url.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")  // a phone's screen: the form's header and footer are laid out when the record comes
    fun aReturnIsConfirmedWithPhotoReasonAndResult() {
        test.route(mapOf(HttpUrl.GET_RETURN_CAR_LIST to oldReturns, uploaded("http://f/back.jpg"),
            HttpUrl.GET_RETURN_CAR_DETAIL to ok("""{"id":"b1","car":{"carNumber":"京D44444","vin":"LSVAA4182E2000001"}}""")))
        hold(HttpUrl.GET_RETURN_CAR_DETAIL)
        val list = Robolectric.buildActivity(ReturnCarListActivity::class.java).setup().get()
        click(row(list, 0))
        val form = open(AddReturnCarActivity::class.java)
        // The header row must exist before the detail is let through.
        row(form, 0); release()
        test.idleUntil { right(row(form, 0).findViewById(R.id.mCarNumber)).isNotEmpty() }
        click(form, R.id.mConfirmBtn)
        assertEquals("请上传退车图片", message())
        click(row(form, 1))
        pickPhoto("http://f/back.jpg")
        row(form, 3).findViewById<EditText>(R.id.mRemarkInput).setText("手续不全")
        // mStatus1 is the choice the body carries as handle result ["1"].
        click(form, R.id.mStatus1)
        click(form, R.id.mConfirmBtn)

        val body = json(HttpUrl.ADD_RETURN_CAR)
        assertEquals("b1", body.getString("id"))
        assertEquals("手续不全", body.getString("reason"))
        assertEquals("[\"1\"]", body.getJSONArray("handleResult").toString())
        assertTrue(body.getJSONArray("images").toString().contains("back.jpg"))
        assertToast("退车成功")
    }

    private val returnable = page(
        """{"carId":"car1","custId":"c7","customerName":"李四","carNumber":"京D44444","vin":"V1"}""",
        """{"carId":"car2","custId":"c7","customerName":"李四","carNumber":"京E55555","vin":"V2"}""")
    private val applications = page("""{"id":"f1","custId":"c7","customerName":"李四","refundStatus":"1","carCount":"2"}""")

    /**
     * The box is marked pressed only for the length of performClick, as during a real touch.
     */
    private fun tick(item: View) = item.findViewById<android.widget.CheckBox>(R.id.mItemCheck).run { isPressed = true; performClick(); isPressed = false }

    /**
     * Ticking two cars labels the next button with a count of 2, and the next form's first card
     * lists both cars. The second tab queries refundStatus=1 and opens an application by its id,
     * and the title bar's right button opens plate entry.
     */
    @Test
    fun returnableCarsAreChosenAndTheApplicationsTabOpensARecord() {
        test.route(mapOf(HttpUrl.GET_RETURN_CAR_LIST2_ to applications, HttpUrl.GET_RETURN_CAR_LIST2 to returnable))
        val list = open(ReturnCarList2Activity::class.java, menu("30"))
        tick(row(list, 0)); tick(row(list, 1))
        val next = list.findViewById<TextView>(R.id.mConfirmBtn)
        assertEquals("已选车辆(2),下一步", next.text.toString())
        click(next)
        val form = open(AddReturnCarActivity2::class.java)
        assertEquals(2, row(form, 0).findViewById<RecyclerView>(R.id.mItemRv).adapter!!.itemCount)

        list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.mTabLayout).run { selectTab(getTabAt(1)) }
        assertQuery(HttpUrl.GET_RETURN_CAR_LIST2_, "refundStatus", "1")
        click(row(list, 0))
        assertEquals("f1", open(ReturnCarDetailActivity::class.java).intent.getStringExtra(ReturnCarDetailActivity.DETAIL_ID))
        // onRightClick(null) is called on the list in place of a tap on the title bar's right
        // button.
        list.onRightClick(null)
        open(AddReturnCarPlateActivity::class.java)
    }

    /**
     * The list answer names one plate as unknown, and the form reports it in brackets. One row is
     * deleted with confirmation, leaving two adapter items, and the next form then shows one item.
     */
    @Test
    fun typedPlatesFindReturnableCarsAndReportUnknownOnes() {
        // Written out in full because of the wrongCarNumbers field, which page() cannot add.
        test.route(mapOf(HttpUrl.GET_RETURN_CAR_LIST2 to """{"code":0,"pageInfo":{"total":2},"wrongCarNumbers":["京Z00000"],"data":[
            {"carId":"car1","custId":"c7","customerName":"李四","carNumber":"京D44444"},{"carId":"car2","custId":"c8","customerName":"王五","carNumber":"京E55555"}]}"""))
        val list = open(ReturnCarList2Activity::class.java, menu("30"))
        list.onRightClick(null)
        val form = open(AddReturnCarPlateActivity::class.java)
        row(form, 0).findViewById<EditText>(R.id.mRemarkInput).setText("京D44444,京E55555,京Z00000")
        click(row(form, 0).findViewById(R.id.mValidBtn))
        assertQuery(HttpUrl.GET_RETURN_CAR_LIST2, "carNumber", "京D44444,京E55555,京Z00000")
        assertTrue(message().contains("[京Z00000]"))
        click(row(form, 2).findViewById(R.id.mItemDelete))
        confirm()
        assertEquals(2, form.findViewById<RecyclerView>(R.id.mDataRv).adapter!!.itemCount)
        click(form, R.id.mConfirmBtn)
        val next = open(AddReturnCarActivity2::class.java)
        assertEquals(1, next.findViewById<RecyclerView>(R.id.mDataRv).adapter!!.itemCount)
    }

    /**
     * Only the first car's reason is filled at first. The confirmation sums up a count of 2 and
     * the return type, and confirming reports the second car's plate as lacking a reason. With
     * both filled, the body lists each car's reason in order.
     */
    @Test
    fun aCustomersReturnIsAppliedForWithReasons() {
        test.route(mapOf(HttpUrl.GET_RETURN_CAR_LIST2 to returnable))
        val list = open(ReturnCarList2Activity::class.java, menu("30"))
        tick(row(list, 0)); tick(row(list, 1))
        click(list, R.id.mConfirmBtn)
        val form = open(AddReturnCarActivity2::class.java)
        val card = row(form, 0)
        // The reasons sit in a list nested inside the card, so row is called again on the card
        // with that list's id.
        input(row(card, 0, R.id.mItemRv), R.id.mItemReason, "客户要求")
        click(card.findViewById(R.id.mItemBtn))
        assertEquals("您确定要申请退车吗?\n退车数量 : 2\n退车类型 : 仅退车", message())
        confirm()
        assertEquals("车牌号 京E55555 没有选择/输入退车原因", message())
        input(row(row(form, 0), 1, R.id.mItemRv), R.id.mItemReason, "重复录入")
        click(row(form, 0).findViewById(R.id.mItemBtn))
        confirm()

        val cars = json(HttpUrl.ADD_RETURN_CAR2).getJSONArray("cars")
        assertEquals("客户要求", cars.getJSONObject(0).getString("reason"))
        assertEquals("重复录入", cars.getJSONObject(1).getString("reason"))
        assertToast("操作成功")
        assertFinished(form)
    }

    /**
     * Two delete dialogs are opened for the same car. Confirming both must still remove only that
     * car, leaving 1 of the 2.
     */
    @Test
    fun aCarsDeleteTappedTwiceRemovesOnlyThatCar() {
        test.route(mapOf(HttpUrl.GET_RETURN_CAR_LIST2 to returnable))
        val list = open(ReturnCarList2Activity::class.java, menu("30"))
        tick(row(list, 0)); tick(row(list, 1))
        click(list, R.id.mConfirmBtn)
        val form = open(AddReturnCarActivity2::class.java)
        val delete = row(row(form, 0), 0, R.id.mItemRv).findViewById<View>(R.id.mItemName)
        click(delete)
        // The first dialog is kept, because dialog() returns only the newest one after the second
        // tap.
        val first = dialog() as AlertDialog
        click(delete)
        confirm()
        click(first.getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(1, row(form, 0).findViewById<RecyclerView>(R.id.mItemRv).adapter!!.itemCount)
    }

    /**
     * The detail shows the customer with the phone in brackets. The cancel button, once visible,
     * asks for confirmation and then sends the application id.
     */
    @Test
    fun aRefundApplicationIsShownAndCancelled() {
        test.route(mapOf(HttpUrl.GET_RETURN_CAR_LIST2_ to applications, HttpUrl.GET_RETURN_CAR_LIST2 to returnable,
            HttpUrl.GET_RETURN_CAR_DETAIL2 to ok("""{"id":"f1","customerName":"李四","custPhone":"13800000000","refundStatus":"1","cars":[{"carId":"car1","carNumber":"京D44444"}]}""")))
        val list = open(ReturnCarList2Activity::class.java, menu("30"))
        list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.mTabLayout).run { selectTab(getTabAt(1)) }
        click(row(list, 0))
        val detail = open(ReturnCarDetailActivity::class.java)
        test.idleUntil { detail.findViewById<View>(R.id.mCancelBtn).visibility == View.VISIBLE }
        assertEquals("李四(13800000000)", right(row(detail, 0).findViewById(R.id.mItemUser)))
        click(detail, R.id.mCancelBtn)
        confirm()
        assertEquals("f1", json(HttpUrl.CANCEL_RETURN_CAR).getString("id"))
        assertToast("取消成功")
        assertFinished(detail)
    }

    // ---- 21-25 return-car tasks ----
    private val tasks = page(
        """{"id":"k0","type":"0","carId":"car1","carDetail":{"car":{"carNumber":"京D44444"}}}""",
        """{"id":"k3","type":"3","carId":"car2","carDetail":{"car":{"carNumber":"京E55555"}}}""",
        """{"id":"k2","type":"2","carId":"car3","carDetail":{"car":{"carNumber":"京F66666"}}}""")
    /**
     * Builds a task detail. extra is inserted inside the outer object after carDetail, so it must
     * begin with a comma, as in the calls below.
     */
    private fun task(id: String, type: String, extra: String = "") = ok("""{"id":"$id","type":"$type","carId":"car1","code":"TC$id","reason":"客户反悔",
        "carDetail":{"car":{"carNumber":"京D44444","vin":"V1"},"owner":{"name":"李四","contact":"13800000000"}}$extra}""")

    /**
     * Status radio 3 queries status=3. On the type 0 row, the detail button opens the preview,
     * button 1 the self-return form and button 2 a dispatch form carrying carId. On the type 3 row
     * button 2 opens the trailer return form, and the type 2 row's detail passes its type.
     */
    @Test
    fun returnTaskListFiltersAndItsButtonsOpenEachWayOfReturning() {
        test.route(mapOf(HttpUrl.GET_RETURN_CAR_TASK_LIST to tasks))
        val list = open(ReturnCarTaskListActivity::class.java, menu("17"))
        click(list, R.id.mStatus3)
        assertQuery(HttpUrl.GET_RETURN_CAR_TASK_LIST, "status", "3")
        click(row(list, 0).findViewById(R.id.mItemDetailBtn))
        assertEquals("k0", open(ReturnCarPreviewActivity::class.java).intent.getStringExtra(ReturnCarPreviewActivity.DETAIL_ID))
        click(row(list, 0).findViewById(R.id.mItemBtn1))
        open(AddSelfReturnCarActivity::class.java)
        click(row(list, 0).findViewById(R.id.mItemBtn2))
        val dispatch = test.nextStarted()
        assertEquals(AddTrailerDispatchActivity::class.java.name, dispatch.component!!.className)
        assertEquals("car1", dispatch.getStringExtra(AddTrailerDispatchActivity.CAR_ID))
        click(row(list, 1).findViewById(R.id.mItemBtn2))
        open(AddTrailerReturnCarActivity::class.java)
        click(row(list, 2).findViewById(R.id.mItemDetailBtn))
        assertEquals("2", open(ReturnCarTaskDetailActivity::class.java).intent.getStringExtra(ReturnCarTaskDetailActivity.RETURN_TYPE))
    }

    /**
     * The preview shows the code and reason. Its self button opens the self-return form with the
     * task id. The car detail is held until the dispatch form's first row exists, then asked for
     * by car id, and a second row appears with the return work type.
     */
    @Test
    fun aPendingTaskIsPreviewedAndSentToATrailerReturn() {
        test.route(mapOf(HttpUrl.GET_RETURN_CAR_TASK_LIST to tasks, HttpUrl.GET_RETURN_CAR_TASK_DETAIL to task("k0", "0"),
            HttpUrl.GET_CAR_DETAIL to ok("""{"contractId":"ht1","customer":{"id":"c7","name":"李四"},"car":{"id":"car1","carNumber":"京D44444","address":"北京朝阳"}}""")))
        hold(HttpUrl.GET_CAR_DETAIL)
        val list = open(ReturnCarTaskListActivity::class.java, menu("17"))
        click(row(list, 0).findViewById(R.id.mItemDetailBtn))
        val preview = open(ReturnCarPreviewActivity::class.java)
        test.idleUntil { right(preview.findViewById(R.id.mReturnCode)).isNotEmpty() }
        assertEquals("客户反悔", right(preview.findViewById(R.id.mReturnReason)))
        click(preview, R.id.mSelfBtn)
        assertEquals("k0", open(AddSelfReturnCarActivity::class.java).intent.getStringExtra(AddSelfReturnCarActivity.DETAIL_ID))
        click(preview, R.id.mSendBtn)
        val dispatch = open(AddTrailerDispatchActivity::class.java)
        row(dispatch, 0); release()
        assertEquals(HttpUrl.GET_CAR_DETAIL + "car1", sent(HttpUrl.GET_CAR_DETAIL).path)
        // Waits for the dispatch list to grow past its first row once the car detail has been
        // applied.
        test.idleUntil { (dispatch.findViewById<RecyclerView>(R.id.mDataRv).adapter?.itemCount ?: 0) > 1 }
        assertEquals("拖车还车", right(row(dispatch, 1).findViewById(R.id.mWorkType)))
    }

    /**
     * Receiver, phone and time are filled, and saving without a photo stops at the photo prompt.
     * The body ties the pickup to the task through backId.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun selfPickUpIsConfirmedWithReceiverTimeAndPhoto() {
        test.route(mapOf(HttpUrl.GET_RETURN_CAR_TASK_LIST to tasks, HttpUrl.GET_RETURN_CAR_TASK_DETAIL to task("k0", "0"), uploaded("http://f/self.jpg")))
        val list = open(ReturnCarTaskListActivity::class.java, menu("17"))
        click(row(list, 0).findViewById(R.id.mItemBtn1))
        val form = open(AddSelfReturnCarActivity::class.java)
        val header = row(form, 0)
        test.idleUntil { right(header.findViewById(R.id.mCarNumber)).isNotEmpty() }
        input(header, R.id.mReceiveUser, "李四")
        input(header, R.id.mReceiveContact, "13800000000")
        click(header.findViewById(R.id.mTimeLay)); tapInDialog("确定")
        form.findViewById<View>(R.id.mRemarkLay).findViewById<EditText>(R.id.mRemarkInput).setText("本人提走")
        click(form, R.id.mConfirmBtn)
        assertEquals("请上传接车图片", message())
        click(row(form, 1)); pickPhoto("http://f/self.jpg")
        click(form, R.id.mConfirmBtn)

        val body = json(HttpUrl.ADD_SELF_RETURN_CAR_TASK)
        assertEquals("k0", body.getString("backId"))
        assertEquals("13800000000", body.getString("meetPersonMobile"))
        assertTrue(body.getJSONArray("imageInfo").toString().contains("self.jpg"))
        assertToast("申请成功")
        assertFinished(form)
    }

    /**
     * Choosing unpaid shows the unpaid-reason input, and saving without it prompts for one. 300
     * then goes out as 30000, the third pay-type radio as payMode 2 and the reason as payRemarks.
     * dispatchCode comes from the task's dispatch bill.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun trailerReturnHandOverNeedsTheUnpaidReasonWhenUnpaid() {
        test.route(mapOf(HttpUrl.GET_RETURN_CAR_TASK_LIST to tasks, uploaded("http://f/tr.jpg"),
            HttpUrl.GET_RETURN_CAR_TASK_DETAIL to task("k3", "3", ""","dispatchBill":{"code":"PC9"}""")))
        val list = open(ReturnCarTaskListActivity::class.java, menu("17"))
        click(row(list, 1).findViewById(R.id.mItemBtn2))
        val form = open(AddTrailerReturnCarActivity::class.java)
        val header = row(form, 0)
        test.idleUntil { right(header.findViewById(R.id.mCarNumber)).isNotEmpty() }
        input(header, R.id.mReceiveUser, "张三")
        input(header, R.id.mReceiveContact, "13800000001")
        click(header.findViewById(R.id.mPayStatus2))
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.mUnpaidReason).visibility)
        click(header.findViewById(R.id.mPayType3))
        input(header, R.id.mLogisticsCost, "300")
        input(header, R.id.mKilometres, "45")
        click(header.findViewById(R.id.mTimeLay)); tapInDialog("确定")
        row(form, 2).findViewById<EditText>(R.id.mRemarkInput).setText("交接完成")
        click(row(form, 1)); pickPhoto("http://f/tr.jpg")
        click(form, R.id.mConfirmBtn)
        assertEquals("请输入未支付原因", message())
        input(header, R.id.mUnpaidReason, "月结")
        click(form, R.id.mConfirmBtn)

        val body = json(HttpUrl.ADD_TRAILER_RETURN_CAR_TASK)
        assertEquals("PC9", body.getString("dispatchCode"))
        assertEquals("2", body.getString("payStatus"))
        assertEquals("2", body.getString("payMode"))
        assertEquals("30000", body.getString("logisticsCost"))
        assertEquals("月结", body.getString("payRemarks"))
        assertToast("申请成功")
    }

    /**
     * The task detail is held until the header row exists. The plate and the confirming operator
     * from the extra field are then shown.
     */
    @Test
    fun aFinishedSelfReturnTaskIsShown() {
        test.route(mapOf(HttpUrl.GET_RETURN_CAR_TASK_LIST to tasks, HttpUrl.GET_RETURN_CAR_TASK_DETAIL to task("k2", "2", ""","confirmUser":"赵六"""")))
        hold(HttpUrl.GET_RETURN_CAR_TASK_DETAIL)
        val list = open(ReturnCarTaskListActivity::class.java, menu("17"))
        click(row(list, 2).findViewById(R.id.mItemDetailBtn))
        val detail = open(ReturnCarTaskDetailActivity::class.java)
        row(detail, 0); release()
        test.idleUntil { right(row(detail, 0).findViewById(R.id.mCarNumber)).isNotEmpty() }
        assertEquals("京D44444", right(row(detail, 0).findViewById(R.id.mCarNumber)))
        assertEquals("赵六", right(detail.findViewById(R.id.mOperator)))
    }

    // ---- 26-31 batch entry ----
    private val batches = page("""{"id":"be1","status":"2","handCode":"HD001"}""", """{"id":"be2","status":"4","handCode":"HD002"}""")
    private val charger = """{"businessCode":"YW01","businessDesc":"张经理","carAgent":"张","carType":"轿车"}"""
    /**
     * weighed2 decides whether the second car's handled list contains 2. The first car always has
     * it, and without it on the second car, finishing the batch names the second car's VIN.
     */
    private fun batch(weighed2: Boolean) = ok("""{"id":"be1","handCode":"HD001","totalWeight":"2400","trailCarNumber":"京T00001","charger":$charger,"carList":[
        {"carId":"car1","procedureId":"p1","vin":"LSVAA4182E2000001","plateCount":"1","carNumber":"京G77777","randomCode":"C1","handled":["2"],"charger":$charger},
        {"carId":"car2","procedureId":"p2","vin":"LSVAA4182E2000002","plateCount":"0","randomCode":"C2","handled":[${if (weighed2) "\"2\"" else ""}]}]}""")

    /**
     * The first tab's title counts the routed total of 2. Tab 0 queries status=2 and opens the car
     * list, tab 1 queries status=4 and opens the finished detail, and confirm opens a new batch.
     */
    @Test
    fun batchListTabsCountAndOpenOpenOrFinishedBatches() {
        test.route(mapOf(HttpUrl.GET_BATCH_ENTRY_LIST to batches))
        val list = open(BatchEntryListActivity::class.java, menu("44"))
        val tabs = list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.mTabLayout)
        test.idleUntil { tabs.getTabAt(0)!!.text.toString().contains("(") }
        assertEquals("进行中批次(2)", tabs.getTabAt(0)!!.text.toString())
        assertQuery(HttpUrl.GET_BATCH_ENTRY_LIST, "status", "2")
        click(row(list, 0))
        assertEquals("be1", open(AddBatchCarListActivity::class.java).intent.getStringExtra(AddBatchCarListActivity.DETAIL_ID))
        tabs.selectTab(tabs.getTabAt(1))
        assertQuery(HttpUrl.GET_BATCH_ENTRY_LIST, "status", "4")
        click(row(list, 1))
        assertEquals("be2", open(BatchEntryDetailActivity::class.java).intent.getStringExtra(BatchEntryDetailActivity.DETAIL_ID))
        click(list, R.id.mConfirmBtn)
        open(AddBatchTrailerActivity::class.java)
    }

    @Test
    fun aNewBatchWithATrailerNeedsItsPhotoAndOpensItsCarList() {
        test.route(mapOf(HttpUrl.GET_BATCH_ENTRY_LIST to batches, HttpUrl.GET_MACRO_LIST to ok("[$charger]"), uploaded("http://f/trailer.jpg"),
            HttpUrl.REQUEST_ADD_BATCH_ENTRY_TRAILER + "/" to batch(true), HttpUrl.REQUEST_ADD_BATCH_ENTRY_TRAILER to ok("""{"id":"be9"}""")))
        val list = open(BatchEntryListActivity::class.java, menu("44"))
        click(list, R.id.mConfirmBtn)
        val form = open(AddBatchTrailerActivity::class.java)
        val rv = form.findViewById<RecyclerView>(R.id.mDataRv)
        val header = row(form, 0)
        assertEquals(2, rv.adapter!!.itemCount)  // neither choice made: header and footer only
        click(header.findViewById(R.id.mHas))
        assertEquals(4, rv.adapter!!.itemCount)  // the required trailer photo and the add tile
        header.findViewById<EditText>(R.id.mTrailerNumber).setText("京T00001")
        input(header, R.id.mTrailerCompany, "顺达")
        input(header, R.id.mTrailerDriver, "张三")
        input(header, R.id.mTrailerContact, "13800000001")
        click(form, R.id.mConfirmBtn)
        assertEquals("请上传拖车照片", message())
        click(row(form, 1)); pickPhoto("http://f/trailer.jpg")
        // Row 3 holds the macro choice, after the trailer photo and the add tile.
        click(row(form, 3).findViewById(R.id.mMacroType)); tapInDialog("张经理")
        click(form, R.id.mConfirmBtn)
        // Confirms the dialog the save brings up before anything is sent.
        confirm()

        val body = json(HttpUrl.REQUEST_ADD_BATCH_ENTRY_TRAILER)
        assertEquals("京T00001", body.getString("trailCarNumber"))
        assertEquals("YW01", body.getJSONObject("charger").getString("businessCode"))
        assertTrue(body.getJSONArray("trailCarImages").toString().contains("trailer.jpg"))
        assertToast("操作成功")
        assertEquals("be9", open(AddBatchCarListActivity::class.java).intent.getStringExtra(AddBatchCarListActivity.DETAIL_ID))
    }

    /**
     * The detail request ends with the batch id. Button 1 on row 2 starts weighing, finishing
     * stops at the unweighed second car, and the add form's footer shows the batch's business
     * code.
     */
    @Test
    fun openBatchListsItsCarsAndStopsFinishingAtAnUnweighedCar() {
        test.route(mapOf(HttpUrl.GET_BATCH_ENTRY_LIST to batches, HttpUrl.GET_BATCH_ENTRY_DETAIL to batch(false)))
        val list = open(BatchEntryListActivity::class.java, menu("44"))
        click(row(list, 0))
        val cars = open(AddBatchCarListActivity::class.java)
        assertEquals(HttpUrl.GET_BATCH_ENTRY_DETAIL + "be1", sent(HttpUrl.GET_BATCH_ENTRY_DETAIL).path)
        click(row(cars, 2).findViewById(R.id.mItemBtn1))
        assertEquals(AddWeightActivity::class.java.name, test.nextStarted().component!!.className)
        click(cars, R.id.mConfirmBtn)
        assertEquals("车架号 LSVAA4182E2000002 还没有进行过磅", message())
        click(cars, R.id.mAddBtn)
        val form = open(AddBatchCarActivity::class.java)
        assertEquals("YW01", right(footer(form).findViewById(R.id.mMacroType)))
    }

    @Test
    fun aBatchCarIsAddedOnlyWithACodeAndEditedWithItsPlateCount() {
        test.route(mapOf(HttpUrl.GET_BATCH_ENTRY_LIST to batches, HttpUrl.GET_BATCH_ENTRY_DETAIL to batch(false)))
        val list = open(BatchEntryListActivity::class.java, menu("44"))
        click(row(list, 0))
        val cars = open(AddBatchCarListActivity::class.java)
        click(cars, R.id.mAddBtn)
        // The controller is kept so that this add form can be torn down later, leaving the car
        // list on top.
        val leaving = Robolectric.buildActivity(AddBatchCarActivity::class.java, test.nextStarted()).setup()
        val add = leaving.get()
        val header = row(add, 0)
        click(header.findViewById(R.id.mHas1))
        header.findViewById<EditText>(R.id.mItemName).setText("京G88888")
        click(add, R.id.mConfirmBtn)
        assertEquals("请绑定编码", message())
        leaving.pause().stop().destroy()  // back to the list

        click(row(cars, 1))
        val edit = open(AddBatchCarActivity::class.java)
        click(row(edit, 0).findViewById(R.id.mHas))
        click(edit, R.id.mConfirmBtn)
        val body = json(HttpUrl.REQUEST_ADD_BATCH_ENTRY_CAR)
        assertEquals(HttpUrl.REQUEST_ADD_BATCH_ENTRY_CAR + "be1", sent(HttpUrl.REQUEST_ADD_BATCH_ENTRY_CAR).path)
        assertEquals("car1", body.getString("id"))
        // After mHas, plateCount goes out as 2, although the car was listed with 1. The path ends
        // with the batch id.
        assertEquals("2", body.getString("plateCount"))
        assertEquals("C1", body.getString("randomCode"))
        assertToast("添加成功")
    }

    /**
     * The group detail is held until the finish form's header exists. The header then shows the
     * batch code, and the body carries the id, the remark and the photo, after which both the form
     * and the car list finish.
     */
    @Test
    fun aWeighedBatchIsFinishedWithPhotoAndRemark() {
        test.route(mapOf(HttpUrl.GET_BATCH_ENTRY_LIST to batches, uploaded("http://f/end.jpg"),
            HttpUrl.GET_BATCH_ENTRY_GROUP_DETAIL to ok("""{"handCode":"HD001","carCount":"2","totalWeight":"2400","carList":[{"meetPerson":"王五","carCount":"2","totalWeight":"2400"}]}"""),
            HttpUrl.GET_BATCH_ENTRY_DETAIL to batch(true)))
        hold(HttpUrl.GET_BATCH_ENTRY_GROUP_DETAIL)
        val list = open(BatchEntryListActivity::class.java, menu("44"))
        click(row(list, 0))
        val cars = open(AddBatchCarListActivity::class.java)
        // Waits for the car rows, so the list holds the batch before finishing is tapped.
        row(cars, 2)
        click(cars, R.id.mConfirmBtn)
        val form = open(AddBatchEntryActivity::class.java)
        val header = row(form, 0)
        release()
        test.idleUntil { header.findViewById<TextView>(R.id.mDescTxt).text.isNotEmpty() }
        assertTrue(header.findViewById<TextView>(R.id.mDescTxt).text.contains("入场批次 : HD001"))
        click(row(form, 1)); pickPhoto("http://f/end.jpg")
        row(form, 3).findViewById<EditText>(R.id.mRemarkInput).setText("全部到场")
        click(form, R.id.mConfirmBtn)

        val body = json(HttpUrl.REQUEST_FINISH_BATCH_ENTRY)
        assertEquals("be1", body.getString("id"))
        assertEquals("全部到场", body.getString("remarks"))
        assertTrue(body.getJSONArray("images").toString().contains("end.jpg"))
        assertToast("操作成功")
        assertFinished(form, cars)
    }

    /**
     * The finished tab's second row opens the detail. Its answer is held until the header exists,
     * and the header then shows the trailer plate and the business code, with four items in the
     * list.
     */
    @Test
    fun aFinishedBatchIsShown() {
        test.route(mapOf(HttpUrl.GET_BATCH_ENTRY_LIST to batches, HttpUrl.GET_BATCH_ENTRY_DETAIL to batch(true)))
        hold(HttpUrl.GET_BATCH_ENTRY_DETAIL + "be2")
        val list = open(BatchEntryListActivity::class.java, menu("44"))
        val tabs = list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.mTabLayout)
        tabs.selectTab(tabs.getTabAt(1))
        click(row(list, 1))
        val detail = open(BatchEntryDetailActivity::class.java)
        val header = row(detail, 0)
        release()
        test.idleUntil { right(header.findViewById(R.id.mTrailerNumber)).isNotEmpty() }
        assertEquals("京T00001", right(header.findViewById(R.id.mTrailerNumber)))
        assertEquals("YW01", right(header.findViewById(R.id.mMacroType)))
        assertEquals(4, detail.findViewById<RecyclerView>(R.id.mDataRv).adapter!!.itemCount)
    }

    // ---- 32 batch-entered cars ----
    @Test
    fun batchCarsAreCountedTheirStepsOpenAndTheirCodeLeadsToTheGoodsRecord() {
        // The scan answer reports a used code for the first row, whose randomCode matches it.
        test.route(mapOf(HttpUrl.GET_BATCH_ENTRY_CAR_LIST to page("""{"id":"p1","randomCode":"C1","vin":"V1"}""", """{"id":"p2","vin":"V2"}"""),
            HttpUrl.GET_SCAN_INFO to ok("""{"result":{"type":"CODE_USED","identify":{"item":{"code":"C1"}}}}""")))
        val list = open(BatchEntryCarListActivity::class.java, menu("48"))
        test.idleUntil { list.findViewById<TextView>(R.id.mNumberHint).text.isNotEmpty() }
        // The count matches the two routed rows.
        assertEquals("搜索车辆台数 : 2", list.findViewById<TextView>(R.id.mNumberHint).text.toString())
        click(row(list, 1).findViewById(R.id.mItemBtn6))
        assertEquals(AddDestructionActivity::class.java.name, test.nextStarted().component!!.className)
        click(row(list, 1).findViewById(R.id.mItemName))
        // The second row has no randomCode, so tapping its name reports the car as not in stock,
        // and no scan is sent.
        assertEquals("该车辆没入库", message())
        click(row(list, 0).findViewById(R.id.mItemName))
        // Tapping the first row's name sends its code as value to the scan path, and the goods
        // screen titled with that code opens.
        assertEquals("C1", json(HttpUrl.GET_SCAN_INFO).getString("value"))
        val good = open(GoodInfoActivity::class.java)
        assertEquals("商品编码 : C1", good.findViewById<com.hjq.bar.TitleBar>(R.id.mTitleLay).title.toString())
    }

    // ---- 33-34 plate slips ----
    private val slips = page(
        """{"id":"s1","status":"1","createUserName":"王五","createTime":"2026-12-01","list":[{"plate":"京D44444","num":2,"location":"A-01"},{"plate":"京E55555","num":1,"location":"A-02"}]}""",
        """{"id":"s2","status":"1","createUserName":"赵六","list":[]}""")

    @Test
    fun plateSlipListSwitchesBetweenInAndOutAndOpensScanning() {
        test.route(mapOf(HttpUrl.GET_BATCH_PLATE_LIST to slips))
        val list = open(BatchPlateListActivity::class.java, menu("52"))
        // Tab 0 queries status=1 on opening, and tab 1 queries status=2. The title bar's right
        // button starts scanning.
        assertQuery(HttpUrl.GET_BATCH_PLATE_LIST, "status", "1")
        val tabs = list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.mTabLayout)
        tabs.selectTab(tabs.getTabAt(1))
        assertQuery(HttpUrl.GET_BATCH_PLATE_LIST, "status", "2")
        click(row(list, 1))
        open(BatchPlateDetailActivity::class.java)
        list.onRightClick(null)
        assertEquals(BatchScanActivity::class.java.name, test.nextStarted().component!!.className)
    }

    @Test
    fun aPlateSlipShowsItsPlates() {
        test.route(mapOf(HttpUrl.GET_BATCH_PLATE_LIST to slips))
        val list = open(BatchPlateListActivity::class.java, menu("52"))
        click(row(list, 0))
        val detail = open(BatchPlateDetailActivity::class.java)
        // Row 0 is a header, so the slip's first plate is row 1 and its second plate row 2.
        val plate = { p: Int, id: Int -> row(detail, p).findViewById<TextView>(id).text.toString() }
        assertEquals("车牌号 : 京D44444", plate(1, R.id.mItemName1))
        assertEquals("库位 : A-02", plate(2, R.id.mItemName3))
    }

    // ---- 35 return reason ----
    @Test
    fun theReturnReasonIsRequiredThenHandedBack() {
        // The cancel button opens the return dialog. An empty reason is refused with a toast, and
        // a typed reason is sent with the record id.
        test.route(mapOf(HttpUrl.GET_PROCEDURES_LIST to page("""{"id":"h1","carNumber":"京D44444"}""")))
        val list = open(ProceduresListActivity::class.java, menu("24"))
        click(row(list, 0).findViewById(R.id.mItemBtn))
        val screen = open(AddProceduresActivity::class.java)
        click(screen, R.id.mCancelBtn)
        // single() fails unless exactly one return dialog fragment is attached.
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<net.rennetec.dismantling.ui.dialog.ReturnProcedureDialog>().single()
        click(dialog.requireView().findViewById(R.id.mConfirmBtn))
        assertToast("请输入退回原因")
        dialog.requireView().findViewById<EditText>(R.id.mRemarkInput).setText("资料不清")
        click(dialog.requireView().findViewById(R.id.mConfirmBtn))
        val body = json(HttpUrl.RETURN_PROCEDURES)
        assertEquals("h1", body.getString("id"))
        assertEquals("资料不清", body.getString("remark"))
        assertToast("已退回核档")
    }
}
