/*
 * Robolectric tests that drive the app's customer, car, account, contract, member, lead and quote
 * screens through their views against a local MockWebServer wrapped by TestServer. Each test first
 * maps request paths to canned JSON with test.route. It then reaches a screen as the home menu
 * does via fromMenu, or by catching a started intent with open. Helpers type, tap, choose and pick
 * move through forms and dialogs. The test then reads the server's recorded requests (query
 * parameters, JSON bodies) and the views to check what was sent and shown. Routes must be set
 * before a screen opens, because screens request their data while being set up.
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
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.ypx.imagepicker.activity.PickerHostActivity
import net.rennetec.dismantling.data.entity.HomeBtnEntity
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.interfaces.IHomeMenuClickListener
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.ui.activity.*
import net.rennetec.dismantling.ui.fragment.AddEnquiryCarItemListFragment
import net.rennetec.dismantling.ui.fragment.AddEnquiryCarTonListFragment
import net.rennetec.dismantling.widget.ClearEditText
import net.rennetec.dismantling.widget.CommonInputItem
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Area B, jobs 1-37: customers, cars, brands, accounts, purchase contracts, members, leads and quotes. */
@RunWith(RobolectricTestRunner::class)
class AreaBCustomerJobsTest {
    /**
     * TestServer's server field is used as a MockWebServer (requestCount, takeRequest,
     * dispatcher). Every test passes its answers to route before the first screen starts.
     */
    private val test = TestServer()
    /**
     * Requests already taken from the server, oldest first. takeRequest removes a request from the
     * server's queue, so once taken this list is the only record of it, and every helper that
     * inspects requests reads from here.
     */
    private val log = mutableListOf<RecordedRequest>()
    /**
     * Body text per request. readUtf8 drains the request's body buffer, so a second read would
     * return nothing; json() stores the first read here so one request can be parsed more than
     * once.
     */
    private val bodies = mutableMapOf<RecordedRequest, String>()

    @After
    fun tearDown() = test.shutdown()

    /**
     * Wraps rows in the paged reply with total equal to the row count, e.g. page(a, b) gives total
     * 2. Tests that need a second page overwrite total with a larger number so the list asks for
     * more.
     */
    private fun page(vararg rows: String) = """{"code":0,"pageInfo":{"total":${rows.size}},"data":[${rows.joinToString(",")}]}"""
    private fun ok(data: String) = """{"code":0,"data":$data}"""

    /** Every request the app has sent so far, oldest first. */
    private fun sent(): List<RecordedRequest> {
        // Takes only as many requests as requestCount says have arrived, so takeRequest, which
        // waits while the queue is empty, is not left blocking here.
        while (log.size < test.server.requestCount) log += test.server.takeRequest()
        return log
    }
    /**
     * Matches by prefix of the path, which includes the query string. A route key such as a detail
     * path therefore also matches that path followed by an id.
     */
    private fun sent(path: String) = sent().filter { it.path!!.startsWith(path) }
    private fun last(path: String): RecordedRequest {
        // Requests are sent after taps and screen starts, so this waits until at least one
        // matching request has been recorded before returning the newest one.
        test.idleUntil { sent(path).isNotEmpty() }
        return sent(path).last()
    }
    /**
     * queryParameter gives null for an absent name and "" for a name with an empty value; checks
     * that accept either write ?: "".
     */
    private fun RecordedRequest.query(name: String) = requestUrl!!.queryParameter(name)
    private fun RecordedRequest.json() = JSONObject(bodies.getOrPut(this) { body.readUtf8() })

    /** The home menu's click handler with the button's itemId; the screen it starts is launched. */
    private fun <T : Activity> fromMenu(itemId: String, cls: Class<T>): T {
        // The built activity only hosts the menu listener. The itemId alone decides which screen
        // the handler starts.
        val host = Robolectric.buildActivity(CarTypeListActivity::class.java).create().get()
        // A layout id of 0 and an empty convert are enough because this adapter is never attached
        // to a list; it only hands the listener a HomeBtnEntity at position 0.
        val adapter = object : BaseQuickAdapter<HomeBtnEntity, BaseViewHolder>(0, mutableListOf(HomeBtnEntity().apply { this.itemId = itemId })) {
            override fun convert(holder: BaseViewHolder, item: HomeBtnEntity) {}
        }
        IHomeMenuClickListener(host, null).onItemClick(adapter, View(host), 0)
        // The handler starts the screen by intent; open catches that intent and builds the
        // activity from it.
        return open(cls)
    }

    private fun <T : Activity> open(cls: Class<T>): T {
        // The class check fails fast when a tap started a different screen than the test expects.
        // The same intent, extras included, then builds the activity, so the screen reads its
        // arguments as it would in the app.
        val intent = test.nextStarted()
        assertEquals(cls.name, intent.component!!.className)
        // setup() runs create, start, resume and makes the activity visible. The controller is
        // kept so close, recreate, pause and restart can drive this screen's lifecycle later.
        return Robolectric.buildActivity(cls, intent).setup().also { screens[it.get()] = it }.get()
    }
    /**
     * Only activities built by open are stored here; getValue throws for any other activity, such
     * as the host in fromMenu.
     */
    private val screens = mutableMapOf<Activity, ActivityController<out Activity>>()
    /** The user leaves the screen with back: it is destroyed. */
    private fun close(a: Activity) = screens.getValue(a).pause().stop().destroy()

    /**
     * RecyclerView creates view holders only during layout. Measuring and laying out at 1080 by
     * 5000 pixels makes the visible rows exist; findViewHolderForAdapterPosition returns null for
     * a row that was not laid out.
     */
    private fun rows(list: RecyclerView) = list.apply { measure(0, 0); layout(0, 0, 1080, 5000) }
    /**
     * Waits for data before laying out. Several tests call row(list, n) only to wait until row n
     * has arrived, and ignore the result.
     */
    private fun row(list: RecyclerView, position: Int): View {
        // An empty list's placeholder row is not a row of data.
        test.idleUntil { (list.adapter?.itemCount ?: 0) > position && (list.adapter as? BaseQuickAdapter<*, *>)?.hasEmptyView() != true }
        // rows runs again on every call, so rows added since the last layout get holders. The !!
        // fails if the row lies beyond the laid-out height.
        return rows(list).findViewHolderForAdapterPosition(position)!!.itemView
    }
    /**
     * Every list screen, tab and form in these tests keeps its list under mDataRv. The View
     * overload serves fragment views and rows.
     */
    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.mDataRv)
    private fun rv(v: View) = v.findViewById<RecyclerView>(R.id.mDataRv)

    /**
     * left and right read the two labels of a row item. Headers put a label and value on the left
     * (for example "客户信息 : " followed by the name), and detail rows put the value on the right.
     */
    private fun left(item: View) = item.findViewById<TextView>(R.id.mCommonLeftTxt).text.toString()
    private fun right(item: View) = item.findViewById<TextView>(R.id.mCommonRightTxt).text.toString()
    private fun View.left(id: Int) = left(findViewById(id))
    private fun View.right(id: Int) = right(findViewById(id))
    /**
     * Sets the text of the CommonInputItem's input. Listeners that react to text changes run from
     * this setText, such as the VIN lookup in the quote form.
     */
    private fun View.type(id: Int, text: String) = findViewById<CommonInputItem>(id).input.setText(text)
    private fun Activity.type(id: Int, text: String) = window.decorView.type(id, text)
    /**
     * Both tap overloads find the view by id and hand it to test.click; findViewById returns null
     * for an id that is not in the tree.
     */
    private fun View.tap(id: Int) = test.click(findViewById(id))
    private fun Activity.tap(id: Int) = test.click(findViewById(id))

    /**
     * The tests rely on the key-down of Enter alone starting the search. Afterwards they wait for
     * a list request that carries the typed key.
     */
    private fun search(a: Activity, key: String) {
        val input = a.findViewById<ClearEditText>(R.id.mSearchInput).findViewById<EditText>(R.id.mInput)
        input.setText(key)
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    /**
     * Depth first, with children joined by a space, so a row holding two labels reads "a b". Views
     * that are neither text views nor groups add empty strings. Checks on the result use contains,
     * so the layout's nesting does not matter.
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        else -> ""
    }
    /**
     * A toast with its own view is read through that view's texts, a plain toast by its text, and
     * "" when no toast has shown, which keeps awaitToast waiting.
     */
    private fun toast(): String = ShadowToast.getLatestToast()?.view?.let { texts(it) } ?: ShadowToast.getTextOfLatestToast() ?: ""
    private fun awaitToast(text: String) = test.idleUntil { toast().contains(text) }
    /**
     * The cast fails if the latest dialog is not a platform AlertDialog.
     */
    private fun alert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    /**
     * Forms show a failed check as an alert message, so tests compare this text to learn which
     * rule stopped a save.
     */
    private fun message() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    /**
     * Used both for confirm prompts (call, claim, save) and for accepting a row's delete.
     */
    private fun confirm() = test.click(alert().getButton(DialogInterface.BUTTON_POSITIVE))

    /** Taps an entry of the latest list dialog (SmartShow ClickListDialog) by its text. */
    private fun choose(text: String) {
        // The latest dialog must hold a ListView somewhere in its view tree; the !! fails
        // otherwise.
        val list = findList(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Builds each entry's view from the adapter to read its text, so the choice goes by the
        // label shown and not by position. first() throws when no entry contains the text; when
        // several do, the earliest wins.
        val position = (0 until list.adapter.count).first { list.adapter.getView(it, null, list).let(::texts).contains(text) }
        // performItemClick calls the list's item click listener with this position, as a tap
        // would; no row view is needed.
        list.performItemClick(null, position, 0)
    }
    private fun findList(v: View): ListView? = when (v) {
        is ListView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findList(v.getChildAt(it)) }
        else -> null
    }

    /** Confirms the latest picker dialog (time or options) at its first values. */
    private fun pick() {
        // Taps the view whose whole text equals "确定". Wheels the test did not turn keep their
        // first values, which the member address and the lead's expected date depend on.
        test.click(findText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!)
    }
    /** Turns the address picker's wheels to these names, one level after another, then confirms. */
    private fun pickAddress(vararg names: String) {
        // Wheels are collected depth first, so level 0 is the first NumberPicker in the dialog's
        // tree and each later level the next.
        val wheels = mutableListOf<NumberPicker>()
        fun collect(v: View) { if (v is NumberPicker) wheels += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(ShadowDialog.getLatestDialog().window!!.decorView)
        names.forEachIndexed { level, name ->
            val wheel = wheels[level]
            val old = wheel.value
            // indexOf gives -1 for a name the wheel does not show.
            wheel.value = wheel.displayedValues.indexOf(name)
            // Setting value does not call the OnValueChangeListener, so the test calls it by hand.
            // That call is what lets the next wheel fill with the names under the chosen one
            // before the next level turns it.
            shadowOf(wheel).onValueChangeListener?.onValueChange(wheel, old, wheel.value)
        }
        pick()
    }
    private fun findText(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
        else -> null
    }

    /** Answers the image picker the app started with one photo file. */
    private fun pickPhoto() {
        // The app's picker starts PickerHostActivity; the test builds it from that intent, and the
        // host in turn starts its own activity for a result.
        val host = Robolectric.buildActivity(PickerHostActivity::class.java, test.nextStarted()).setup().get()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
        // An 8 by 8 JPEG is written to the cache dir as the photo.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val request = shadowOf(host).nextStartedActivityForResult
        // RESULT_OK with the file Uri as data hands the photo back as if the user had picked it.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Takes a photo into the first image slot of a quote item's header and waits until the grid shows it. */
    private fun addPhoto(header: View) {
        val photos = header.findViewById<RecyclerView>(R.id.mImageRv)
        // Position 0 of the image grid is the slot that starts the picker.
        test.click(rows(photos).findViewHolderForAdapterPosition(0)!!.itemView)
        pickPhoto()
        // The grid goes from the single slot to two items once the photo is in. Later steps such
        // as saving depend on the photo being there.
        test.idleUntil { photos.adapter!!.itemCount == 2 }
    }

    /**
     * Granted ahead so the camera and gallery paths run without a permission prompt. The quote
     * tests that record voice also grant RECORD_AUDIO.
     */
    private fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val customer1 = """{"id":"c1","name":"张三","contact":"13800000001","corStatus":"合作中"}"""
    private val customer2 = """{"id":"c2","name":"李四","contact":"13800000002","corStatus":"未合作"}"""
    /**
     * The second customer's detail with two receipt accounts. Tests that pick row 1 of the
     * accounts tab expect the second card number.
     */
    private val customerDetail = ok(
        """{"id":"c2","name":"李四","contact":"13800000002","gender":"男","sex":"1","idCard":"110101","chargeUserName":"王五",
        "createUserName":"赵六","createTime":"2026-12-01","updateTime":"2026-12-02","receipts":[{"id":"a1","accountName":"李四","bankAccount":"6222000011112222","bankName":"工商银行"},{"id":"a2","accountName":"李四","bankAccount":"6222000033334444","bankName":"农业银行"}]}"""
    )

    // Job 1: customer list from the home menu, filter and search, row to detail.
    @Test
    fun customerListFiltersSearchesAndOpensTheDetail() {
        // Only the list path is answered. The row tap at the end is checked through its intent,
        // and the detail screen is not built.
        test.route(mapOf(HttpUrl.GET_CUSTOMER_LIST to page(customer1, customer2)))
        val list = fromMenu("1", CustomerListActivity::class.java)
        assertTrue(left(row(rv(list), 1).findViewById(R.id.mItemName)).startsWith("李四"))
        // The first load carries an empty status, meaning no status filter.
        assertEquals("", last(HttpUrl.GET_CUSTOMER_LIST).query("status"))
        // Checking the third status radio must reload the list with status "1".
        list.findViewById<RadioButton>(R.id.mStatus3).isChecked = true
        test.idleUntil { sent(HttpUrl.GET_CUSTOMER_LIST).last().query("status") == "1" }
        assertEquals("1", last(HttpUrl.GET_CUSTOMER_LIST).query("status"))
        search(list, "李")
        test.idleUntil { sent(HttpUrl.GET_CUSTOMER_LIST).last().query("key") == "李" }
        // The search keeps the chosen status: the request that carries the key still has status
        // "1".
        assertEquals("1", last(HttpUrl.GET_CUSTOMER_LIST).query("status"))

        test.click(row(rv(list), 1))
        // The intent's CUSTOMER_ID extra is the id of the tapped row's customer.
        assertEquals("c2", test.nextStarted().getStringExtra(CustomerDetailActivity.CUSTOMER_ID))
    }

    @Test
    fun theCustomerListComesBackFromItsFirstPage() {
        // Builds rows whose ids are c followed by each number in the range, and sets total to 30
        // whatever the count.
        val rowsOf = { range: IntRange ->
            page(*range.map { customer1.replace("c1", "c$it") }.toTypedArray()).replace(Regex("\"total\":\\d+"), "\"total\":30")
        }
        // The request for page 2 gets rows 20 to 29; any other list request gets rows 0 to 19.
        // With total 30, one load-more reaches all 30 rows.
        test.route(mapOf(HttpUrl.GET_CUSTOMER_LIST + "?key=&status=&pageIndex=2" to rowsOf(20..29), HttpUrl.GET_CUSTOMER_LIST to rowsOf(0..19)))
        val list = fromMenu("1", CustomerListActivity::class.java)
        val adapter = rv(list).adapter as BaseQuickAdapter<*, *>
        val ids = { adapter.data.map { (it as CustomerListResp.Data).id } }
        // Waits for the first page before asking for more, so the load-more is not issued against
        // an empty list.
        row(rv(list), 1)
        // loadMoreToLoading starts the adapter's load-more as if the user had scrolled to the end.
        adapter.loadMoreModule.loadMoreToLoading()
        test.idleUntil { ids().size == 30 }
        assertEquals("2", last(HttpUrl.GET_CUSTOMER_LIST).query("pageIndex"))

        test.click(row(rv(list), 1))
        val before = sent(HttpUrl.GET_CUSTOMER_LIST).size
        // Stopping and restarting the screen stands in for leaving to the detail and coming back.
        screens.getValue(list).pause().stop()
        screens.getValue(list).restart().start().resume()
        test.idleUntil { sent(HttpUrl.GET_CUSTOMER_LIST).size > before && ids().size == 30 }
        // The first list request after the restart must ask for page 1.
        assertEquals("1", sent(HttpUrl.GET_CUSTOMER_LIST)[before].query("pageIndex"))
        // A reload that appended page 1 to the rows already shown would repeat ids; this check
        // requires every id to appear once.
        assertEquals(ids().distinct(), ids())
    }

    // Job 2: the car form chooses its customer on the customer list in choose mode.
    @Test
    fun theCarFormChoosesItsCustomerFromAllCustomers() {
        // Choosing a customer for a car uses the all-customers path, not the customer list path;
        // both are answered so either request would succeed.
        test.route(mapOf(HttpUrl.GET_CUSTOMER_LIST_ALL to page(customer1, customer2), HttpUrl.GET_CAR_LIST to page(car1, car2)))
        val form = fromMenu("3", CarListActivity::class.java).also { it.tap(R.id.mAddBtn) }.let { open(AddCustomerCarActivity::class.java) }
        val header = row(rv(form), 0)
        // Tapping the header's customer row opens CustomerListActivity in choose mode.
        header.tap(R.id.mUserName)
        val list = open(CustomerListActivity::class.java)
        test.click(row(rv(list), 1))

        // In choose mode a row tap finishes the list instead of starting the customer detail.
        assertTrue(list.isFinishing)
        assertEquals("客户信息 : 李四", header.left(R.id.mUserName))
        assertTrue(sent(HttpUrl.GET_CUSTOMER_LIST_ALL).isNotEmpty())
    }

    // Job 3: self delivery chooses its customer on the second picker; a filter change reloads from page 1.
    @Test
    fun selfDeliveryChoosesItsCustomerOnTheSecondPicker() {
        // Total is raised to 30 so the two rows leave room for a second page.
        test.route(mapOf(HttpUrl.GET_CUSTOMER_LIST_ALL to page(customer1, customer2).replace("\"total\":2", "\"total\":30")))
        val self = fromMenu("11", SelfDeliveryActivity::class.java)
        self.tap(R.id.mCustomerInfo)
        val list = open(ChooseCustomerActivity::class.java)
        row(rv(list), 1)
        (rv(list).adapter as BaseQuickAdapter<*, *>).loadMoreModule.loadMoreToLoading()
        // The load-more is the second request for all customers and must ask for page 2.
        test.idleUntil { sent(HttpUrl.GET_CUSTOMER_LIST_ALL).size == 2 }
        assertEquals("2", last(HttpUrl.GET_CUSTOMER_LIST_ALL).query("pageIndex"))
        // Changing the filter sends status "0" and goes back to page 1, so rows from the old
        // filter's later pages are not mixed in.
        list.findViewById<RadioButton>(R.id.mStatus2).isChecked = true
        test.idleUntil { sent(HttpUrl.GET_CUSTOMER_LIST_ALL).size == 3 }
        assertEquals("0", last(HttpUrl.GET_CUSTOMER_LIST_ALL).query("status"))
        assertEquals("1", last(HttpUrl.GET_CUSTOMER_LIST_ALL).query("pageIndex"))

        // The picked customer fills the self delivery form's name and contact rows, and the
        // chooser finishes.
        test.click(row(rv(list), 1))
        assertTrue(list.isFinishing)
        assertEquals("李四", self.window.decorView.right(R.id.mUserName))
        assertEquals("13800000002", self.window.decorView.right(R.id.mUserContact))
    }

    /**
     * Opens the second customer's detail the way the user reaches it: menu, customer list, row 1.
     */
    private fun customerDetail(): CustomerDetailActivity {
        test.route(mapOf(
            HttpUrl.GET_CUSTOMER_LIST to page(customer1, customer2), HttpUrl.GET_CUSTOMER_DETAIL to customerDetail,
            HttpUrl.GET_CUSTOMER_CAR_LIST to page(car1, car2)
        ))
        val list = fromMenu("1", CustomerListActivity::class.java)
        test.click(row(rv(list), 1))
        // The detail is filled only after its request is answered, so this waits until the header
        // shows the name.
        return open(CustomerDetailActivity::class.java).also { screen ->
            test.idleUntil { left(screen.findViewById(R.id.mUserName)) == "李四" }
        }
    }
    private fun tab(screen: FragmentActivity, index: Int): View {
        // Selecting the tab first makes its fragment exist with a view. Taking fragments[index]
        // assumes the manager lists the tab fragments in tab order.
        screen.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(index)!!.select()
        return screen.supportFragmentManager.fragments[index].requireView()
    }

    // Jobs 4, 5, 8: the detail's header, base tab (call the contact) and business tab; the name row edits.
    @Test
    fun customerDetailShowsHeaderBaseAndBusinessTabs() {
        val screen = customerDetail()
        // The customer's id is appended to the detail path, not sent as a query parameter.
        assertEquals(HttpUrl.GET_CUSTOMER_DETAIL + "c2", last(HttpUrl.GET_CUSTOMER_DETAIL).path)
        assertEquals("负责人 : 王五", left(screen.findViewById(R.id.mUserContact)))
        assertEquals("上次更新时间 : 2026-12-02", left(screen.findViewById(R.id.mUserTime)))

        val base = tab(screen, 0)
        assertEquals("110101", base.right(R.id.mUserNumber))
        assertEquals("男", base.right(R.id.mUserGender))
        base.tap(R.id.mUserContact)
        // Tapping the contact asks for confirmation with the number in the message.
        assertEquals("确认拨打\n13800000002?", message())
        confirm()
        // Confirming starts an intent whose data is a tel: Uri of the contact number.
        assertEquals("tel:13800000002", test.nextStarted().data.toString())

        // The business tab shows the charge user, the creating user and the create time from the
        // same detail answer.
        val business = tab(screen, 3)
        assertEquals("王五", business.right(R.id.mUserName))
        assertEquals("赵六", business.right(R.id.mUserContact))
        assertEquals("2026-12-01", business.right(R.id.mUserTime))

        screen.tap(R.id.mUserName)
        // Tapping the header name opens the customer form in edit mode with the customer's id as
        // USER_ID.
        assertEquals("c2", test.nextStarted().getStringExtra(AddCustomerActivity.USER_ID))
    }

    private val car1 = """{"id":"k1","carId":"k1","carNumber":"京A10001","vin":"LSVAA4182E2000001","name":"张三"}"""
    private val car2 = """{"id":"k2","carId":"k2","carNumber":"京A10002","vin":"LSVAA4182E2000002","name":"李四"}"""

    // Job 6: the cars tab asks for the customer's cars once the detail is known, filters, adds a car for the customer.
    @Test
    fun customerCarsTabListsFiltersAndAddsACar() {
        val screen = customerDetail()
        val cars = tab(screen, 1)
        // The cars tab asks with the customer's id in the path and status "01" on its first load.
        assertEquals("01", last(HttpUrl.GET_CUSTOMER_CAR_LIST + "c2").query("status"))
        // The first radio's label carries the count from the reply's total, here 2.
        test.idleUntil { cars.findViewById<RadioButton>(R.id.mStatus1).text.toString() == "未注销(2)" }
        assertEquals("未注销(2)", cars.findViewById<RadioButton>(R.id.mStatus1).text.toString())
        row(rv(cars), 1)
        // Checking the second radio reloads with status "2".
        cars.findViewById<RadioButton>(R.id.mStatus2).isChecked = true
        test.idleUntil { sent(HttpUrl.GET_CUSTOMER_CAR_LIST).last().query("status") == "2" }
        assertEquals("2", last(HttpUrl.GET_CUSTOMER_CAR_LIST).query("status"))

        cars.tap(R.id.mAddBtn)
        val form = open(AddCustomerCarActivity::class.java)
        // A car added from the cars tab starts with this customer in the form's header.
        assertEquals("客户信息 : 李四", row(rv(form), 0).left(R.id.mUserName))
    }

    // Job 7: the accounts tab lists the receipts; a row opens the account form with customer and account.
    @Test
    fun customerAccountsTabEditsAnAccount() {
        val screen = customerDetail()
        val accounts = tab(screen, 2)
        test.click(row(rv(accounts), 1))
        val form = open(AddBankAccountActivity::class.java)
        assertEquals("客户信息 : 李四", row(rv(form), 0).left(R.id.mUserName))
        // Row 1 of the accounts tab is the second receipt, and the form shows its card number.
        assertEquals("6222000033334444", row(rv(form), 1).findViewById<CommonInputItem>(R.id.mBankAccount).inputText)
        // The edit form is closed before the blank one opens, so the test reads only the new
        // instance.
        close(form)
        accounts.tap(R.id.mAddBtn)
        val blank = open(AddBankAccountActivity::class.java)
        assertEquals("客户信息 : 李四", row(rv(blank), 0).left(R.id.mUserName))
    }

    @Test
    fun aCustomerWithoutAccountsStillAddsOneAndListsItsCars() {
        // receipts is null: the detail must still load, and the accounts tab must still add an
        // account.
        test.route(mapOf(
            HttpUrl.GET_CUSTOMER_LIST to page(customer1, customer2),
            HttpUrl.GET_CUSTOMER_DETAIL to ok("""{"id":"c2","name":"李四","contact":"13800000002","receipts":null}"""),
            HttpUrl.GET_CUSTOMER_CAR_LIST to page(car1, car2)
        ))
        test.click(row(rv(fromMenu("1", CustomerListActivity::class.java)), 1))
        val screen = open(CustomerDetailActivity::class.java)
        test.idleUntil { left(screen.findViewById(R.id.mUserName)) == "李四" }
        tab(screen, 2).tap(R.id.mAddBtn)
        val blank = open(AddBankAccountActivity::class.java)
        assertEquals("客户信息 : 李四", row(rv(blank), 0).left(R.id.mUserName))

        // The cars tab still asks for this customer's cars with status "01" after the accounts tab
        // was used.
        tab(screen, 1)
        assertEquals("01", last(HttpUrl.GET_CUSTOMER_CAR_LIST + "c2").query("status"))
    }

    /**
     * Fills the new customer form the way the user does: typed name and contact, gender and type
     * from list dialogs, and the three-level address picker.
     */
    private fun fillCustomer(form: Activity) {
        val header = row(rv(form), 0)
        header.type(R.id.mUserNameInput, "王小二")
        header.type(R.id.mUserContactInput, "13900000000")
        header.tap(R.id.mUserGender)
        choose("女")
        // Lets the gender dialog's choice settle before the address row is tapped; the condition
        // stays false, so this relies on idleUntil returning when it never holds.
        test.idleUntil { false }
        header.tap(R.id.mUserAddress)
        pickAddress("浙江省", "杭州市", "西湖区")
        header.tap(R.id.mUserType)
        choose("企业")
    }

    // Job 9 (and the start of 10): a new customer is checked, saved, then its car form opens with it.
    @Test
    fun addCustomerChecksSavesAndGoesOnToItsCar() {
        test.route(mapOf(
            HttpUrl.GET_CUSTOMER_LIST to page(customer1), HttpUrl.ADD_CUSTOMER to ok("""{"id":"c9","name":"王小二","contact":"13900000000"}""")
        ))
        val list = fromMenu("1", CustomerListActivity::class.java)
        list.tap(R.id.mAddBtn)
        val form = open(AddCustomerActivity::class.java)
        // An empty form is refused before any request, with the check for the customer name.
        form.tap(R.id.mConfirmBtn)
        assertEquals("请输入客户姓名", message())
        fillCustomer(form)
        // The next button saves the customer and goes on to the car form.
        form.tap(R.id.mNextBtn)

        // The body maps the chosen labels to codes: "女" is sent as sex "2" and "企业" as type "4".
        // The three wheel names are sent one per field and also joined with "-" as detailAddress.
        val body = last(HttpUrl.ADD_CUSTOMER).json()
        assertEquals("王小二", body.getString("name"))
        assertEquals("2", body.getString("sex"))
        assertEquals("浙江省", body.getString("province"))
        assertEquals("杭州市", body.getString("city"))
        assertEquals("西湖区", body.getString("region"))
        assertEquals("浙江省-杭州市-西湖区", body.getString("detailAddress"))
        assertEquals("4", body.getString("type"))
        awaitToast("创建成功")
        // The car form opens with the customer just created, and the customer form finishes.
        val car = open(AddCustomerCarActivity::class.java)
        assertEquals("客户信息 : 王小二", row(rv(car), 0).left(R.id.mUserName))
        assertTrue(form.isFinishing)
    }

    @Test
    fun aNewCustomerSavedByTheEnquiryButtonOpensTheEnquiryForm() {
        test.route(mapOf(
            HttpUrl.GET_CUSTOMER_LIST to page(customer1), HttpUrl.ADD_CUSTOMER to ok("""{"id":"c9","name":"王小二","contact":"13900000000"}""")
        ))
        fromMenu("1", CustomerListActivity::class.java).tap(R.id.mAddBtn)
        val form = open(AddCustomerActivity::class.java)
        fillCustomer(form)
        // The enquiry button saves in the same way and goes on to the quote form instead of the
        // car form.
        form.tap(R.id.mEnquiryBtn)
        awaitToast("创建成功")
        open(AddEnquiryActivity::class.java)
        assertTrue(form.isFinishing)
    }

    // Job 10: a car of the customer with plate, VIN and the promise photo, then on to the customer's account.
    @Test
    fun addCarSendsTheFormWithItsPhotoThenOpensTheAccountForm() {
        grantCamera()
        test.route(mapOf(
            HttpUrl.GET_CUSTOMER_LIST_ALL to page(customer1, customer2), HttpUrl.GET_CAR_LIST to page(car1),
            HttpUrl.UPLOAD to ok("""[{"url":"http://img/proxy.jpg"}]"""), HttpUrl.ADD_CAR to ok("""{"id":"k9"}""")
        ))
        val form = fromMenu("3", CarListActivity::class.java).also { it.tap(R.id.mAddBtn) }.let { open(AddCustomerCarActivity::class.java) }
        // Before anything is filled, saving is refused for the missing customer.
        form.tap(R.id.mConfirmBtn)
        assertEquals("请选择客户信息", message())
        row(rv(form), 0).tap(R.id.mUserName)
        test.click(row(open(CustomerListActivity::class.java).let(::rv), 1))
        val car = row(rv(form), 1)
        car.type(R.id.mItemCarNumber, "京A20002")
        car.type(R.id.mItemVin, "LSVAA4182E200009")
        form.tap(R.id.mConfirmBtn)
        // With customer, plate and VIN set, saving is still refused until the promise photo is
        // added.
        assertEquals("请上传承诺书", message())
        // mPersonalProxy is the promise photo's slot; pickPhoto answers the picker it starts.
        car.tap(R.id.mPersonalProxy)
        pickPhoto()
        // The photo is uploaded as soon as it is picked. The next wait lets the reply reach the
        // form before saving.
        test.idleUntil { sent(HttpUrl.UPLOAD).isNotEmpty() }
        test.idleUntil { false }
        form.tap(R.id.mConfirmBtn)

        val body = last(HttpUrl.ADD_CAR).json()
        assertEquals("c2", body.getString("custId"))
        assertEquals("京A20002", body.getString("carNumber"))
        assertEquals("LSVAA4182E200009", body.getString("vin"))
        // The uploaded photo's url from the UPLOAD reply is sent as the name of the car's first
        // image.
        assertEquals("http://img/proxy.jpg", body.getJSONArray("images").getJSONObject(0).getString("name"))
        awaitToast("添加成功")
        // After saving, the account form opens for the car's customer.
        val account = open(AddBankAccountActivity::class.java)
        assertEquals("客户信息 : 李四", row(rv(account), 0).left(R.id.mUserName))
    }

    // Job 11: the car list from the menu filters by status and opens a car's detail.
    @Test
    fun carListFiltersAndOpensTheDetail() {
        test.route(mapOf(HttpUrl.GET_CAR_LIST to page(car1, car2)))
        val list = fromMenu("3", CarListActivity::class.java)
        row(rv(list), 1)
        // The car list's first load has an empty status.
        assertEquals("", last(HttpUrl.GET_CAR_LIST).query("status"))
        // The third radio filters with status "1".
        list.findViewById<RadioButton>(R.id.mStatus3).isChecked = true
        test.idleUntil { sent(HttpUrl.GET_CAR_LIST).last().query("status") == "1" }
        assertEquals("1", last(HttpUrl.GET_CAR_LIST).query("status"))
        test.click(row(rv(list), 1))
        // A row tap starts the car detail with the car's id as CAR_ID.
        assertEquals("k2", test.nextStarted().getStringExtra(CarDetailActivity.CAR_ID))
    }

    // Job 12: the car detail shows the car and its customer; edit opens the car form on this car.
    @Test
    fun carDetailShowsTheCarAndEditsIt() {
        // The detail answer holds both the car and its customer, with checkPass false.
        val detail = ok("""{"car":{"id":"k2","carNumber":"京A10002","vin":"LSVAA4182E2000002","type":"小型轿车","isPurchase":false},
            "customer":{"id":"c2","name":"李四","contact":"13800000002"},"checkPass":false}""")
        test.route(mapOf(HttpUrl.GET_CAR_LIST to page(car1, car2), HttpUrl.GET_CAR_DETAIL to detail))
        val list = fromMenu("3", CarListActivity::class.java)
        test.click(row(rv(list), 1))
        val screen = open(CarDetailActivity::class.java)
        // Fragment 0 is the base tab that shows the car's fields.
        val base = screen.supportFragmentManager.fragments[0].requireView()
        test.idleUntil { base.right(R.id.mCarVin).isNotEmpty() }
        assertEquals(HttpUrl.GET_CAR_DETAIL + "k2", last(HttpUrl.GET_CAR_DETAIL).path)
        assertEquals("京A10002", base.right(R.id.mCarNumber))
        assertEquals("客户信息 : 李四", left(screen.findViewById(R.id.mUserName)))

        // The base tab's button opens the car form on this car.
        base.tap(R.id.mConfirmBtn)
        val form = open(AddCustomerCarActivity::class.java)
        test.idleUntil { form.findViewById<TextView>(R.id.mConfirmBtn).text.toString() == "编辑车辆信息" }
        // The car form asks for the same detail again to fill itself, so the detail path has been
        // requested twice: once per screen.
        assertEquals(2, sent(HttpUrl.GET_CAR_DETAIL).size)
        // The button's label "编辑车辆信息" shows the form is in edit mode.
        assertEquals("编辑车辆信息", form.findViewById<TextView>(R.id.mConfirmBtn).text.toString())
        // Tapping the customer in the detail's header opens the customer form with its id.
        screen.tap(R.id.mUserName)
        assertEquals("c2", test.nextStarted().getStringExtra(AddCustomerActivity.USER_ID))
    }

    /**
     * Answers for the car form's choosers: car types from the dictionary, and brand, series and
     * model keyed by the level query. Because route keys match path prefixes with their query,
     * each level gets its own list.
     */
    private fun carForm(): Activity {
        test.route(mapOf(
            HttpUrl.GET_CAR_LIST to page(car1), HttpUrl.GET_DICTIONARY_TYPE to ok("""[{"code":"1","name":"小型轿车"},{"code":"2","name":"大型货车"}]"""),
            HttpUrl.GET_BRAND_MODEL + "?level=0" to ok("""[{"id":"b1","name":"奥迪"},{"id":"b2","name":"大众"}]"""),
            HttpUrl.GET_BRAND_MODEL + "?level=1" to ok("""[{"id":"s1","name":"朗逸"},{"id":"s2","name":"帕萨特"}]"""),
            HttpUrl.GET_BRAND_MODEL + "?level=2" to ok("""[{"id":"m1","name":"1.5L 手动","year":"2018"},{"id":"m2","name":"1.5L 自动","year":"2019"}]""")
        ))
        return fromMenu("3", CarListActivity::class.java).also { it.tap(R.id.mAddBtn) }.let { open(AddCustomerCarActivity::class.java) }
    }

    // Job 14: the car form's type row chooses from the car types, searchable.
    @Test
    fun carTypeChosenOnTheListArrivesInTheCarForm() {
        val form = carForm()
        row(rv(form), 1).tap(R.id.mItemCarSeries)
        val types = open(CarTypeListActivity::class.java)
        // The type list reads the dictionary with classcode car_type.
        assertEquals("car_type", last(HttpUrl.GET_DICTIONARY_TYPE).query("classcode"))
        row(rv(types), 1)
        // Searching narrows the two types to the one containing "货车".
        search(types, "货车")
        test.idleUntil { rv(types).adapter!!.itemCount == 1 }
        // A tap on the one remaining row picks it, finishes the type list and puts the name in the
        // form's type row.
        test.click(row(rv(types), 0))
        assertTrue(types.isFinishing)
        assertEquals("大型货车", row(rv(form), 1).right(R.id.mItemCarSeries))
    }

    // Job 15: brand, then series, then model; the chosen brand reaches the car form.
    @Test
    fun brandSeriesAndModelChosenArriveInTheCarForm() {
        val form = carForm()
        row(rv(form), 1).tap(R.id.mItemBrand)
        val brand = open(ChooseBrandActivity::class.java)
        // The brand chooser holds three fragments, one list per level: brands, series, models.
        val lists = brand.supportFragmentManager.fragments.map { rv(it.requireView()) }
        // Picking brand row 1 (id b2) loads its series, which is sent with parentId b2 on the
        // level=1 request.
        test.click(row(lists[0], 1))
        test.click(row(lists[1], 0))
        assertEquals("b2", last(HttpUrl.GET_BRAND_MODEL + "?level=1").query("parentId"))
        // Picking series row 0 (id s1) loaded the models with parentId s1; picking model row 1
        // closes the chooser.
        test.click(row(lists[2], 1))
        assertEquals("s1", last(HttpUrl.GET_BRAND_MODEL + "?level=2").query("parentId"))
        assertTrue(brand.isFinishing)
        // The form shows brand, series and model names joined by " - ".
        assertEquals("大众 - 朗逸 - 1.5L 自动", row(rv(form), 1).right(R.id.mItemBrand))
    }

    /**
     * Each account carries its owner in bizObj, which is what the form shows as its customer.
     */
    private val account1 = """{"id":"a1","accountName":"张三","bankAccount":"6222000011112222","bankName":"工商银行","bankBranch":"朝阳支行","accountType":"1","bizObj":{"id":"c1","bizName":"张三","contact":"13800000001"}}"""
    private val account2 = """{"id":"a2","accountName":"李四","bankAccount":"6222000033334444","bankName":"农业银行","bankBranch":"海淀支行","accountType":"2","bizObj":{"id":"c2","bizName":"李四","contact":"13800000002"}}"""

    // Job 18: all receiving accounts from the menu, filtered; a row opens the account with its customer.
    @Test
    fun accountListFiltersAndEditsAnAccount() {
        test.route(mapOf(HttpUrl.GET_ACCOUNT_LIST to page(account1, account2)))
        val list = fromMenu("4", AccountListActivity::class.java)
        row(rv(list), 1)
        // The account list's path is the list path with "page" appended.
        assertEquals(HttpUrl.GET_ACCOUNT_LIST + "page", last(HttpUrl.GET_ACCOUNT_LIST).requestUrl!!.encodedPath())
        // Checking rb_freeze reloads with enableStatus "2".
        list.findViewById<RadioButton>(R.id.rb_freeze).isChecked = true
        test.idleUntil { sent(HttpUrl.GET_ACCOUNT_LIST).last().query("enableStatus") == "2" }
        assertEquals("2", last(HttpUrl.GET_ACCOUNT_LIST).query("enableStatus"))

        test.click(row(rv(list), 1))
        val form = open(AddBankAccountActivity::class.java)
        assertEquals("客户信息 : 李四", row(rv(form), 0).left(R.id.mUserName))
        // A row opens the account form filled from that row, with its branch in the branch input.
        assertEquals("海淀支行", row(rv(form), 1).findViewById<CommonInputItem>(R.id.mBankBranch).inputText)
    }

    // Job 19: a new account for a chosen customer, with the bank looked up from the card number.
    @Test
    fun addBankAccountLooksUpTheBankAndSaves() {
        test.route(mapOf(
            HttpUrl.GET_ACCOUNT_LIST to page(account1), HttpUrl.GET_CUSTOMER_LIST_ALL to page(customer1, customer2),
            HttpUrl.CHECK_BANK_NUMBER to ok("""{"bank":{"name":"建设银行"}}""")
        ))
        val list = fromMenu("4", AccountListActivity::class.java)
        list.tap(R.id.mAddBtn)
        val form = open(AddBankAccountActivity::class.java)
        row(rv(form), 0).tap(R.id.mUserName)
        // The customer for a new account is chosen on CustomerListActivity in choose mode; row 1
        // is the second customer.
        test.click(row(rv(open(CustomerListActivity::class.java)), 1))
        val item = row(rv(form), 1)
        item.type(R.id.mAccountName, "李四")
        // The bank lookup runs when the card input loses focus, so the test calls the focus
        // listener directly with hasFocus false.
        val card = item.findViewById<CommonInputItem>(R.id.mBankAccount).input
        card.setText("6217000055556666")
        card.onFocusChangeListener.onFocusChange(card, false)
        // The card number is appended to the lookup path.
        assertEquals(HttpUrl.CHECK_BANK_NUMBER + "6217000055556666", last(HttpUrl.CHECK_BANK_NUMBER).path)
        // The bank name from the lookup's reply fills the bank name input.
        test.idleUntil { row(rv(form), 1).findViewById<CommonInputItem>(R.id.mBankName).inputText == "建设银行" }
        form.tap(R.id.mConfirmBtn)
        // With the branch empty, saving is refused with the branch check.
        assertEquals("请输入收款支行", message())
        row(rv(form), 1).type(R.id.mBankBranch, "西单支行")
        row(rv(form), 1).tap(R.id.mAccountTypeChoose)
        // The account type "个人" is sent as accountType "1".
        choose("个人")
        form.tap(R.id.mConfirmBtn)

        val body = last(HttpUrl.ADD_BANK_ACCOUNT).json()
        assertEquals("c2", body.getString("bizId"))
        // The customer's id goes in bizId, with bizType tCustomer naming the kind of owner.
        assertEquals("tCustomer", body.getString("bizType"))
        assertEquals("建设银行", body.getString("bankName"))
        assertEquals("1", body.getString("accountType"))
        awaitToast("创建成功")
        assertTrue(form.isFinishing)
        // After the form finishes, the account list asks again, so two list requests have been
        // made in all.
        test.idleUntil { sent(HttpUrl.GET_ACCOUNT_LIST).size == 2 }
        assertEquals(2, sent(HttpUrl.GET_ACCOUNT_LIST).size)
    }

    /**
     * One purchase contract with one car of the second customer; the fee application and account
     * tests start from it.
     */
    private val feeCars = """{"code":0,"pageInfo":{"total":1},"data":[{"code":"P001","name":"采购单一","custId":"c2","custName":"李四","type":"15","contractId":"t1",
        "carInfoList":[{"carId":"k2","vin":"LSVAA4182E2000002","carNumber":"京A10002","custId":"c2","amount":"100000"}]}]}"""

    /** The fee application (B 38-39) as the app reaches it: its first car checked on the fee list. */
    private fun feeApply(): Activity {
        // The fee list's first row holds its cars in a nested list. Checking the first car and
        // confirming opens the application for that car.
        val list = fromMenu("31", FeeApplyListActivity::class.java)
        val cars = row(rv(list), 0).findViewById<RecyclerView>(R.id.mItemRv)
        rows(cars).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.CheckBox>(R.id.mItemCheck).isChecked = true
        list.tap(R.id.mConfirmBtn)
        return open(AddFeeApplyActivity::class.java)
    }

    // Job 13: the fee application's car row opens the car's whole history.
    @Test
    fun carHistoryShowsOwnerDispatchAndArrival() {
        val history = ok("""{"car":{"id":"k2","carNumber":"京A10002","vin":"LSVAA4182E2000002"},"owner":{"name":"李四","contact":"13800000002","detailAddress":"北京市-北京市-东城区"},
            "entranceInfos":[{"dispatchInfo":{"trailCarNumber":"京B30003","trailDriver":"钱七","trailDriverMobile":"13700000000"},"weighInfo":{"totalWeight":"1500"}}]}""")
        test.route(mapOf(HttpUrl.GET_FEE_APPLY_LIST to feeCars, HttpUrl.GET_CAR_DETAIL to history))
        val apply = feeApply()
        // The car row's id area opens the car's whole history.
        row(rv(apply), 0).tap(R.id.mCarIdLay)
        // The history comes from the car detail path with the car's id appended, and the screen
        // shows owner, dispatch and arrival weight.
        val screen = open(CarDetailAllActivity::class.java)
        test.idleUntil { screen.window.decorView.right(R.id.mCarVin).isNotEmpty() }
        assertEquals(HttpUrl.GET_CAR_DETAIL + "k2", last(HttpUrl.GET_CAR_DETAIL).path)
        val view = screen.window.decorView
        assertEquals("李四", view.right(R.id.mOwnerName))
        assertEquals("京A10002", view.right(R.id.mCarNumber))
        assertEquals("钱七", view.right(R.id.mTrailerDriver))
        assertEquals("1500", view.right(R.id.mReceiveWeight))
    }

    // Job 20: the fee application's row chooses accounts of its customer; none checked is refused.
    @Test
    fun customerAccountsChosenArriveInTheFeeApplication() {
        // The account chooser reads the contract's customer detail and lists its receipts.
        test.route(mapOf(HttpUrl.GET_FEE_APPLY_LIST to feeCars, HttpUrl.GET_CUSTOMER_DETAIL to customerDetail))
        val apply = feeApply()
        row(rv(apply), 0).tap(R.id.mAddBankAccount)
        val choose = open(ChooseAccountListActivity::class.java)
        // The chooser asks for the customer named by the contract's custId.
        assertEquals(HttpUrl.GET_CUSTOMER_DETAIL + "c2", last(HttpUrl.GET_CUSTOMER_DETAIL).path)
        val second = row(rv(choose), 1)
        choose.tap(R.id.mConfirmBtn)
        // Confirming with nothing checked is refused with this message.
        assertEquals("没有选中任何账户!", message())
        second.findViewById<android.widget.CheckBox>(R.id.mItemCheck).isChecked = true
        choose.tap(R.id.mConfirmBtn)
        // With the second account checked, confirming finishes the chooser.
        assertTrue(choose.isFinishing)
        val accounts = row(rv(apply), 0).findViewById<RecyclerView>(R.id.mItemRv)
        // The chosen account shows up in the application row's nested account list, which holds
        // one row per chosen account.
        test.idleUntil { (accounts.adapter?.itemCount ?: 0) == 1 }
        assertTrue(texts(rows(accounts).findViewHolderForAdapterPosition(0)!!.itemView).contains("6222000033334444"))
    }

    /**
     * A status "0" contract is a draft; status "1" is past that point.
     */
    private val purchase1 = """{"id":"p1","status":"0","name":"草稿单","code":"C001","custName":"张三"}"""
    private val purchase2 = """{"id":"p2","status":"1","name":"审核单","code":"C002","custName":"李四"}"""

    // Job 21: the purchase list filters by status; a draft opens for editing, another opens its detail.
    @Test
    fun purchaseListFiltersAndOpensDraftsAndDetails() {
        test.route(mapOf(HttpUrl.GET_PURCHASE_LIST to page(purchase1, purchase2)))
        val list = fromMenu("5", PurchaseListActivity::class.java)
        // The second radio reloads with c.status "2".
        row(rv(list), 1)
        list.findViewById<RadioButton>(R.id.mStatus2).isChecked = true
        test.idleUntil { sent(HttpUrl.GET_PURCHASE_LIST).last().query("c.status") == "2" }
        assertEquals("2", last(HttpUrl.GET_PURCHASE_LIST).query("c.status"))
        test.click(row(rv(list), 0))
        // A draft row opens the contract form for editing with its id as PURCHASE_ID.
        assertEquals("p1", test.nextStarted().also { assertEquals(AddPurchaseActivity::class.java.name, it.component!!.className) }
            .getStringExtra(AddPurchaseActivity.PURCHASE_ID))
        test.click(row(rv(list), 1))
        // A non-draft row opens the read-only detail instead.
        assertEquals(PurchaseDetailActivity::class.java.name, test.nextStarted().component!!.className)
    }

    // Jobs 22 and 16: a contract for a customer's cars chosen on its car list, priced, one car deleted, then sent.
    @Test
    fun addPurchaseChoosesCarsPricesAndSends() {
        grantCamera()
        test.route(mapOf(
            HttpUrl.GET_PURCHASE_LIST to page(purchase2), HttpUrl.GET_CUSTOMER_LIST_ALL to page(customer1, customer2),
            HttpUrl.GET_CAR_LIST to page(car1, car2), HttpUrl.UPLOAD to ok("""[{"url":"http://img/contract.jpg"}]""")
        ))
        val list = fromMenu("5", PurchaseListActivity::class.java)
        list.tap(R.id.mAddBtn)
        val form = open(AddPurchaseActivity::class.java)
        row(rv(form), 0).tap(R.id.mUserName)
        // The contract's customer is chosen first; the car chooser is then limited to that
        // customer.
        test.click(row(rv(open(CustomerListActivity::class.java)), 1))
        // Two rounds of choosing: the first picks row 0 and the second picks row 1, so form rows 1
        // and 2 hold the two cars.
        for (i in 0..1) {
            form.tap(R.id.mAddBtn)
            val cars = open(ChooseCarActivity::class.java)
            // Each car chooser asks only for the chosen customer's cars.
            assertEquals("c2", last(HttpUrl.GET_CAR_LIST).query("customerId"))
            test.click(row(rv(cars), i))
            assertTrue(cars.isFinishing)
        }
        // Tapping the second car's name and confirming deletes that car, leaving one.
        row(rv(form), 2).tap(R.id.mItemName)
        confirm()
        val car = row(rv(form), 1)
        car.tap(R.id.mItemPurchaseType)
        choose("正常报废")
        row(rv(form), 1).tap(R.id.mItemPriceType)
        choose("按台")
        // The price of "800" is entered for the remaining car after "按台" is chosen as the price
        // type.
        row(rv(form), 1).type(R.id.mItemPrice, "800")
        form.type(R.id.mPurchaseCharge, "王五")
        form.tap(R.id.mConfirmBtn)
        // Saving without a contract photo is refused with the attachment check.
        assertEquals("请上传合同附件", message())
        // The form's own image grid is used here, not a quote header, so the slot is tapped
        // directly.
        test.click(rows(form.findViewById(R.id.mPurchaseImgRv)).findViewHolderForAdapterPosition(0)!!.itemView)
        pickPhoto()
        test.idleUntil { sent(HttpUrl.UPLOAD).isNotEmpty() }
        test.idleUntil { false }
        form.tap(R.id.mConfirmBtn)

        val body = last(HttpUrl.ADD_PURCHASE).json()
        assertEquals("1", body.getString("status"))
        assertEquals("c2", body.getString("custId"))
        // Only the first chosen car is left after the delete, so contractCars holds it alone.
        assertEquals(1, body.getJSONArray("contractCars").length())
        assertEquals("k1", body.getJSONArray("contractCars").getJSONObject(0).getString("carId"))
        // One car at 800 gives an amount of 80000, 100 times the figure entered.
        assertEquals("80000", body.getString("amount"))
        // Contract images are sent as plain url strings, not objects with a name.
        assertEquals("http://img/contract.jpg", body.getJSONArray("images").getString(0))
        awaitToast("操作成功")
        assertTrue(form.isFinishing)
    }

    // Job 23: the detail of a sent contract shows its customer, cars and amounts.
    @Test
    fun purchaseDetailShowsTheContract() {
        // The detail answer holds both cars and the contract's amount, code and purchase number.
        val detail = ok("""{"id":"p2","custId":"c2","custName":"李四","custContact":"13800000002","name":"审核单","code":"C002","purchaseNo":"CG002",
            "amount":"160000","signTime":"2026-12-01 10:00:00","charge":"王五","contractCars":[$car1,$car2],"images":[]}""")
        test.route(mapOf(HttpUrl.GET_PURCHASE_LIST to page(purchase1, purchase2), HttpUrl.GET_PURCHASE_DETAIL to detail))
        val list = fromMenu("5", PurchaseListActivity::class.java)
        test.click(row(rv(list), 1))
        val screen = open(PurchaseDetailActivity::class.java)
        // The contract's id is appended to the detail path.
        assertEquals(HttpUrl.GET_PURCHASE_DETAIL + "p2", last(HttpUrl.GET_PURCHASE_DETAIL).path)
        // The detail's list waits until at least four rows are in before the text is read.
        test.idleUntil { (rv(screen).adapter?.itemCount ?: 0) >= 4 }
        val all = texts(rows(rv(screen)))
        // One text check over all rows: customer, both plates, amount and purchase number must all
        // appear.
        assertTrue(all, all.contains("李四") && all.contains("京A10002") && all.contains("京A10001") && all.contains("1600") && all.contains("CG002"))
    }

    private val managerCar = """{"carId":"k1","carNumber":"京A10001","vin":"LSVAA4182E2000001"}"""
    private val managerCar2 = """{"carId":"k2","carNumber":"京A10002","vin":"LSVAA4182E2000002"}"""

    // Job 24: the purchase manager's cars by tab; an unknown car is claimed.
    @Test
    fun purchaseManagerClaimsAnUnknownCar() {
        // Both tabs get the same two cars; the tab decides which button action a row has.
        test.route(mapOf(HttpUrl.GET_PURCHASE_MANAGER_CAR_LIST to page(managerCar, managerCar2)))
        val list = fromMenu("51", PurchaseManagerCarListActivity::class.java)
        row(rv(list), 1)
        // The first tab asks with contractStatus "0".
        assertEquals("0", last(HttpUrl.GET_PURCHASE_MANAGER_CAR_LIST).query("contractStatus"))
        test.click(row(rv(list), 1).findViewById(R.id.mItemBtn))
        // On the first tab a row's button opens the confirm screen with the car's id as DETAIL_ID.
        assertEquals("k2", test.nextStarted().getStringExtra(ConfirmPurchaseManagerCarActivity.DETAIL_ID))
        list.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        // The second tab sends no contractStatus at all.
        test.idleUntil { sent(HttpUrl.GET_PURCHASE_MANAGER_CAR_LIST).last().query("contractStatus") == null }
        test.click(row(rv(list), 1).findViewById(R.id.mItemBtn))
        // On the second tab the button asks to claim instead, naming the car's plate in the
        // message.
        assertTrue(message().contains("京A10002"))
        confirm()
        // The claim is a PUT with the car's id appended to the path.
        assertEquals("PUT", last(HttpUrl.PICK_PURCHASE_MANAGER_CAR).method)
        assertEquals(HttpUrl.PICK_PURCHASE_MANAGER_CAR + "k2", last(HttpUrl.PICK_PURCHASE_MANAGER_CAR).path)
        awaitToast("领取成功")
    }

    // Job 25: the delivery price of a contract car is checked and saved.
    @Test
    fun purchaseManagerEntersTheDeliveryPrice() {
        // Contract car info with a net weight of 1500, shown on the screen in kilograms.
        val info = ok("""{"custName":"李四","car":{"carNumber":"京A10001","vin":"LSVAA4182E2000001"},"weighInfo":{"suttleWeight":"1500","createUserName":"孙八","images":[]}}""")
        test.route(mapOf(HttpUrl.GET_PURCHASE_MANAGER_CAR_LIST to page(managerCar), HttpUrl.GET_CONTRACT_CAR_INFO to info))
        val list = fromMenu("51", PurchaseManagerCarListActivity::class.java)
        test.click(row(rv(list), 0).findViewById(R.id.mItemBtn))
        val screen = open(ConfirmPurchaseManagerCarActivity::class.java)
        assertEquals(HttpUrl.GET_CONTRACT_CAR_INFO + "k1", last(HttpUrl.GET_CONTRACT_CAR_INFO).path)
        // The weight row shows the net weight with " KG" added.
        test.idleUntil { row(rv(screen), 0).right(R.id.mTotalWeight) == "1500 KG" }
        screen.tap(R.id.mConfirmBtn)
        // Saving before the purchase type is chosen is refused with that check.
        assertEquals("请选择采购方式", message())
        rows(rv(screen))
        screen.tap(R.id.mPurchaseType)
        // "按吨" is sent as priceType "1".
        choose("按吨")
        screen.type(R.id.mCarPrice, "1200")
        screen.tap(R.id.mConfirmBtn)
        val body = last(HttpUrl.REQUEST_SAVE_CONTRACT_CAR).json()
        assertEquals("k1", body.getString("carId"))
        assertEquals("1", body.getString("priceType"))
        // A price of 1200 is sent as 120000, again 100 times the entered figure.
        assertEquals("120000", body.getString("unitPrice"))
        awaitToast("操作成功")
        assertTrue(screen.isFinishing)
    }

    // Job 26: a deal car chooses its sales contract; the pick opens the order with it.
    @Test
    fun aDealCarChoosesItsSalesContract() {
        // A deal car with typeCategory "1" whose charger names car type t1.
        val deal = """{"id":"d1","dealStatus":"0","typeCategory":"1","carNumber":"京A10001","charger":{"carTypeId":"t1"}}"""
        val contract = { id: String, name: String -> """{"id":"$id","companyName":"$name","buyerName":"周九","buyerContact":"13600000000","unitPrice":"100000","weight":"2000","deliveryWeight":"0"}""" }
        test.route(mapOf(HttpUrl.GET_PROCEDURES_DEAL_LIST to page(deal), HttpUrl.GET_CONTRACT_LIST to page(contract("s1", "甲公司"), contract("s2", "乙公司"))))
        val deals = fromMenu("43", ProceduresDealListActivity::class.java)
        // The row's third button opens the contract list for this deal.
        test.click(row(rv(deals), 0).findViewById(R.id.mItemBtn3))
        val list = open(ContractListActivity::class.java)
        // The contract list is filtered by the deal's typeCategory as category and its charger's
        // carTypeId as businessType.
        assertEquals("1", last(HttpUrl.GET_CONTRACT_LIST).query("category"))
        assertEquals("t1", last(HttpUrl.GET_CONTRACT_LIST).query("businessType"))
        test.click(row(rv(list), 1))
        val order = open(AddOrderActivity2::class.java)
        // Picking row 1 opens the order form showing the second contract's company name.
        assertTrue(texts(order.window.decorView).contains("乙公司"))
    }

    private val member1 = """{"id":"m1","name":"甲回收","contact":"吴一","mobile":"13500000001","nature":"1"}"""
    private val member2 = """{"id":"m2","name":"乙回收","contact":"郑二","mobile":"13500000002","nature":"2"}"""
    /**
     * The second member's detail with a source, a type and a licence image under
     * images.bizLicense.
     */
    private val memberDetail = ok("""{"id":"m2","name":"乙回收","alias":"乙","contact":"郑二","mobile":"13500000002","province":"广东省","city":"广州市",
        "nature":"2","memberSource":{"code":"s1","name":"转介绍"},"memberType":{"code":"2","name":"国企"},"images":{"bizLicense":{"desc":"营业执照号","urls":["http://img/licence.jpg"]}}}""")
    private val sources = ok("""[{"code":"s1","name":"转介绍"},{"code":"s2","name":"自主开发"}]""")
    /**
     * Two payment accounts; row 1 is the second, whose card number the tests look for.
     */
    private val memberAccounts = page(
        """{"id":"ma1","accountName":"郑二","bankAccount":"6222000077778888","bankName":"中国银行","bankBranch":"天河支行","accountType":"1"}""",
        """{"id":"ma2","accountName":"乙回收","bankAccount":"6222000099990000","bankName":"招商银行","bankBranch":"越秀支行","accountType":"2"}"""
    )

    // Job 27: a new member from the menu: checked, then created with its address and first source.
    @Test
    fun addMemberChecksAndCreates() {
        test.route(mapOf(HttpUrl.GET_DICTIONARY_TYPE to sources, HttpUrl.REQUEST_CREATE_MEMBER to ok("""{"id":"m9","name":"","contact":"陈三"}""")))
        val form = fromMenu("34", AddMemberActivity::class.java)
        // The form asks for the dictionary with classcode distributor_source to fill its source
        // choices.
        test.idleUntil { sent(HttpUrl.GET_DICTIONARY_TYPE).any { it.query("classcode") == "distributor_source" } }
        assertTrue(sent(HttpUrl.GET_DICTIONARY_TYPE).any { it.query("classcode") == "distributor_source" })
        form.type(R.id.mNameInput, "陈三")
        form.type(R.id.mPhoneInput, "12345")
        form.tap(R.id.mConfirmBtn)
        // A five-digit phone is refused with the phone check.
        assertEquals("请输入正确的电话号码", message())
        form.type(R.id.mPhoneInput, "13500000009")
        form.tap(R.id.mAddressTxt)
        // The address picker is shown after an asynchronous step, so the test waits for the dialog
        // before confirming it.
        test.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        pick()
        form.tap(R.id.mMemberTypeLay)
        choose("个人")
        // Nothing but name, phone, address and member type is set; the source is left alone.
        form.tap(R.id.mConfirmBtn)

        val body = last(HttpUrl.REQUEST_CREATE_MEMBER).json()
        assertEquals("陈三", body.getString("contact"))
        assertEquals("13500000009", body.getString("mobile"))
        // The address wheels were left at their first values, so the province sent is the first
        // one listed.
        assertEquals("北京市", body.getString("province"))
        // The untouched source is sent as the first entry of the source list, s1.
        assertEquals("s1", body.getString("source"))
        // The member type "个人" is sent as nature "1".
        assertEquals("1", body.getString("nature"))
        awaitToast("创建成功")
        assertTrue(form.isFinishing)
    }

    /**
     * Reaches the second member's detail through a search and a row tap, with answers for the
     * detail, accounts and sources.
     */
    private fun memberDetail(): MemberDetailActivity {
        test.route(mapOf(
            HttpUrl.GET_MEMBER_LIST to page(member1, member2), HttpUrl.GET_MEMBER_DETAIL to memberDetail,
            HttpUrl.GET_MEMBER_ACCOUNT_LIST to memberAccounts, HttpUrl.GET_DICTIONARY_TYPE to sources
        ))
        val list = fromMenu("35", MemberListActivity::class.java)
        search(list, "乙")
        // The search is done when a list request carries the key.
        test.idleUntil { sent(HttpUrl.GET_MEMBER_LIST).last().query("key") == "乙" }
        test.click(row(rv(list), 1))
        return open(MemberDetailActivity::class.java)
    }

    // Jobs 28 and 29: the member list opens a member's detail: base tab and accounts tab.
    @Test
    fun memberDetailShowsBaseAndAccounts() {
        val screen = memberDetail()
        // The member's id is appended to the detail path and to the account list's path.
        assertEquals(HttpUrl.GET_MEMBER_DETAIL + "m2", last(HttpUrl.GET_MEMBER_DETAIL).path)
        assertEquals(HttpUrl.GET_MEMBER_ACCOUNT_LIST + "m2", last(HttpUrl.GET_MEMBER_ACCOUNT_LIST).requestUrl!!.encodedPath())
        val base = tab(screen, 0)
        // The base tab fills from the detail, so the test waits for the contact in the name input.
        test.idleUntil { base.findViewById<CommonInputItem>(R.id.mNameInput).inputText == "郑二" }
        assertEquals("13500000002", base.findViewById<CommonInputItem>(R.id.mPhoneInput).inputText)
        // The source row shows the detail's source name.
        assertEquals("转介绍", base.right(R.id.mMemberSourceLay))
        val accounts = tab(screen, 1)
        // The accounts tab lists the account answer; row 1 shows the second card number.
        assertTrue(texts(row(rv(accounts), 1)).contains("6222000099990000"))
        accounts.tap(R.id.mAddBtn)
        val form = open(AddMemberAccountActivity::class.java)
        form.type(R.id.mAccountName, "郑二")
        form.tap(R.id.mConfirmBtn)
        // A new member account with only a holder name is refused with the card number check.
        assertEquals("请输入银行卡号", message())
    }

    // Job 27 from the detail: editing a member keeps its stored licence.
    @Test
    fun editingAMemberKeepsItsLicence() {
        val screen = memberDetail()
        test.idleUntil { tab(screen, 0).findViewById<CommonInputItem>(R.id.mNameInput).inputText == "郑二" }
        // The header name opens the member form in edit mode.
        screen.tap(R.id.mUserName)
        val form = open(AddMemberActivity::class.java)
        // The edit form has loaded the member once the company name input shows it.
        test.idleUntil { form.findViewById<CommonInputItem>(R.id.mCompanyNameInput).inputText == "乙回收" }
        form.tap(R.id.mConfirmBtn)
        val body = last(HttpUrl.REQUEST_UPDATE_MEMBER).json()
        assertEquals("m2", body.getString("id"))
        // Saving sends an update with the member's id and the licence urls carried over from the
        // detail.
        assertEquals("http://img/licence.jpg", body.getJSONObject("images").getJSONObject("bizLicense").getJSONArray("urls").getString(0))
    }

    @Test
    fun editingAMemberKeepsItsSourceWhenTheSourceListAnswersLate() {
        val screen = memberDetail()
        val late = CountDownLatch(1)
        // The previous dispatcher is kept so every other path is still answered by the routes.
        val answer = test.server.dispatcher
        test.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (!request.path!!.startsWith(HttpUrl.GET_DICTIONARY_TYPE)) return answer.dispatch(request)
                // MockWebServer runs dispatch off the main thread, so waiting here delays only the
                // dictionary reply, for at most five seconds.
                late.await(5, TimeUnit.SECONDS)
                // The late source list puts s2 first; a form that fell back to the first entry on
                // its arrival would show the wrong source.
                return MockResponse().setBody(ok("""[{"code":"s2","name":"自主开发"},{"code":"s1","name":"转介绍"}]"""))
            }
        }
        test.idleUntil { tab(screen, 0).findViewById<CommonInputItem>(R.id.mNameInput).inputText == "郑二" }
        screen.tap(R.id.mUserName)
        val form = open(AddMemberActivity::class.java)
        test.idleUntil { form.findViewById<CommonInputItem>(R.id.mCompanyNameInput).inputText == "乙回收" }
        // Releases the source list only after the form has shown the member's own values.
        late.countDown()
        // Waits for the shown source to change, and relies on idleUntil returning if it never
        // does; the assert that follows requires it unchanged.
        test.idleUntil { form.window.decorView.right(R.id.mMemberSourceLay) != "转介绍" }
        assertEquals("转介绍", form.window.decorView.right(R.id.mMemberSourceLay))
        form.tap(R.id.mConfirmBtn)
        // The update still sends the member's own source, s1.
        assertEquals("s1", last(HttpUrl.REQUEST_UPDATE_MEMBER).json().getString("source"))
    }

    // Job 30: a payment account for a member from the list's row button, with the bank looked up.
    @Test
    fun addMemberAccountFromTheList() {
        test.route(mapOf(HttpUrl.GET_MEMBER_LIST to page(member1, member2), HttpUrl.CHECK_BANK_NUMBER to ok("""{"bank":{"name":"交通银行"}}""")))
        val list = fromMenu("35", MemberListActivity::class.java)
        // The row button on the first member opens the account form for that member.
        test.click(row(rv(list), 0).findViewById(R.id.mItemBtn))
        val form = open(AddMemberAccountActivity::class.java)
        form.type(R.id.mAccountName, "吴一")
        val card = form.findViewById<CommonInputItem>(R.id.mBankAccount).input
        card.setText("6222111122223333")
        // The bank lookup runs when the card input loses focus; its reply fills the bank name.
        card.onFocusChangeListener.onFocusChange(card, false)
        test.idleUntil { form.findViewById<CommonInputItem>(R.id.mBankName).inputText == "交通银行" }
        form.type(R.id.mBankBranch, "南山支行")
        form.tap(R.id.mAccountTypeLay)
        choose("个人")
        form.tap(R.id.mConfirmBtn)

        val body = last(HttpUrl.ADD_MEMBER_ACCOUNT).json()
        // The member's id is sent as relationId, with relationType t_distributor naming the owner
        // kind.
        assertEquals("m1", body.getString("relationId"))
        assertEquals("t_distributor", body.getString("relationType"))
        assertEquals("交通银行", body.getString("bankName"))
        // "个人" is sent as accountType "1", as on the customer account form.
        assertEquals("1", body.getString("accountType"))
        awaitToast("添加成功")
        assertTrue(form.isFinishing)
    }

    // Jobs 28 (choose mode) and 31: a collection return chooses its dealer, then one of the dealer's accounts.
    @Test
    fun aReturnChoosesItsDealerAndTheDealersAccount() {
        test.route(mapOf(
            HttpUrl.GET_MEMBER_LIST to page(member1, member2), HttpUrl.GET_MEMBER_ACCOUNT_LIST to memberAccounts,
            HttpUrl.GET_ADVANCE_COLLECTION_LIST to page()
        ))
        val returns = fromMenu("41", AdvanceCollectionReturnListActivity::class.java)
        returns.tap(R.id.mAddBtn)
        val form = open(AddAdvanceCollectionReturnActivity::class.java)
        val header = row(rv(form), 0)
        // The supplier row opens MemberListActivity in choose mode.
        header.tap(R.id.mSupplyLay)
        val members = open(MemberListActivity::class.java)
        test.click(row(rv(members), 1))
        assertTrue(members.isFinishing)
        // The chosen member's name shows in the supplier row, and its balance is requested with
        // the member's id appended.
        assertEquals("乙回收", header.right(R.id.mSupplyLay))
        assertEquals(HttpUrl.GET_MEMBER_BALANCE + "m2", last(HttpUrl.GET_MEMBER_BALANCE).path)

        // With a member chosen, the account row lists that member's accounts.
        header.tap(R.id.mAccountName)
        val accounts = open(MemberAccountListActivity::class.java)
        assertEquals(HttpUrl.GET_MEMBER_ACCOUNT_LIST + "m2", last(HttpUrl.GET_MEMBER_ACCOUNT_LIST).requestUrl!!.encodedPath())
        test.click(row(rv(accounts), 1))
        assertTrue(accounts.isFinishing)
        // The chosen account's card number shows in the return form.
        assertTrue(texts(rows(rv(form))).contains("6222000099990000"))
    }

    /**
     * Lead status "00" is new and "01" is claimed; the button on each does something different.
     */
    private val clue1 = """{"id":"l1","status":"00","name":"冯一","contact":"13400000001","carNumber":"京C10001"}"""
    private val clue2 = """{"id":"l2","status":"01","name":"陈二","contact":"13400000002","carNumber":"京C10002","brandModel":"大众朗逸","needTrail":false}"""

    // Job 32: leads by tab; a new lead is claimed, a claimed one opens for handling.
    @Test
    fun leadListClaimsAndOpensLeads() {
        test.route(mapOf(HttpUrl.GET_CLUE_LIST to page(clue1, clue2)))
        val list = fromMenu("39", ClueListActivity::class.java)
        row(rv(list), 1)
        // The first tab asks for both statuses at once, comma separated.
        assertEquals("00,01", last(HttpUrl.GET_CLUE_LIST).query("in.status"))
        test.click(row(rv(list), 0).findViewById(R.id.mItemBtn))
        // The button on a new lead asks to claim it.
        assertEquals("确认领取线索?", message())
        confirm()
        // Confirming the claim sends the lead's id appended to the claim path.
        assertEquals(HttpUrl.RECEIVE_CLUE + "l1", last(HttpUrl.RECEIVE_CLUE).path)
        awaitToast("操作成功")
        test.click(row(rv(list), 1).findViewById(R.id.mItemBtn))
        // The button on a claimed lead opens its detail with the lead's id as DETAIL_ID.
        assertEquals("l2", test.nextStarted().getStringExtra(ClueDetailActivity.DETAIL_ID))
        list.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(2)!!.select()
        // The third tab asks with in.status "21".
        test.idleUntil { sent(HttpUrl.GET_CLUE_LIST).last().query("in.status") == "21" }
        assertEquals("21", last(HttpUrl.GET_CLUE_LIST).query("in.status"))
    }

    // Job 33: a claimed lead is marked valid with towing: the radio labelled 是 sends needTrail.
    @Test
    fun aLeadMarkedValidWithTowing() {
        test.route(mapOf(HttpUrl.GET_CLUE_LIST to page(clue2), HttpUrl.GET_CLUE_DETAIL to ok(clue2)))
        val list = fromMenu("39", ClueListActivity::class.java)
        test.click(row(rv(list), 0).findViewById(R.id.mItemBtn))
        val screen = open(ClueDetailActivity::class.java)
        assertEquals(HttpUrl.GET_CLUE_DETAIL + "l2", last(HttpUrl.GET_CLUE_DETAIL).path)
        // The detail fills its form from the lead, so the test waits until the brand input shows
        // the lead's brand.
        test.idleUntil { row(rv(screen), 0).findViewById<CommonInputItem>(R.id.mCarBrand).inputText == "大众朗逸" }
        rows(rv(screen))
        val yes = screen.findViewById<RadioButton>(R.id.mStatus2)
        // The radios are labelled "否" and "是", and the first is checked because the lead has
        // needTrail false.
        assertEquals("否", screen.findViewById<RadioButton>(R.id.mStatus1).text.toString())
        assertTrue(screen.findViewById<RadioButton>(R.id.mStatus1).isChecked)
        assertEquals("是", yes.text.toString())
        // Checking the radio labelled "是" turns towing on.
        yes.isChecked = true
        screen.findViewById<net.rennetec.dismantling.widget.RemarkEditText>(R.id.mCarAddress).setRemarks("北京市东城区一号")
        screen.tap(R.id.mTimeLay)
        // The time picker is confirmed at its first values, which yields a non-empty expected
        // date.
        pick()
        screen.tap(R.id.mSaveBtn)
        confirm()

        val body = last(HttpUrl.HANDLE_CLUE).json()
        assertEquals("l2", body.getString("id"))
        // Saving sends the lead as valid, status "11", with towing, the address typed into the
        // remark input and the expected date.
        assertEquals("11", body.getString("status"))
        assertEquals(true, body.getBoolean("needTrail"))
        assertEquals("北京市东城区一号", body.getString("trailAddress"))
        assertTrue(body.getString("expectDate").isNotEmpty())
        awaitToast("操作成功")
        assertTrue(screen.isFinishing)
    }

    /**
     * Two car types; quote tests pick row 0 or row 1 by name.
     */
    private val types = ok("""[{"code":"1","name":"小型轿车"},{"code":"2","name":"大型货车"}]""")

    // Job 34: quotes from the menu: an empty filter sends no car type; a chosen type filters; reset clears it.
    @Test
    fun quoteListFiltersByCarType() {
        test.route(mapOf(HttpUrl.GET_ENQUIRY_LIST to page("""{"id":"e1"}""", """{"id":"e2"}"""), HttpUrl.GET_DICTIONARY_TYPE to types))
        val list = fromMenu("46", EnquiryListActivity::class.java)
        row(rv(list), 1)
        // The first load sends carType empty or not at all.
        assertEquals("", last(HttpUrl.GET_ENQUIRY_LIST).query("carType") ?: "")
        // The car type filter row starts with the hint "请选择" and no value.
        assertEquals("请选择", (list.findViewById<View>(R.id.mSearchLay).findViewById<TextView>(R.id.mCommonRightTxt)).hint.toString())
        list.tap(R.id.mSearchLay)
        val typeList = open(CarTypeListActivity::class.java)
        test.click(row(rv(typeList), 1))
        // A chosen type filters by its name, not by its code.
        test.idleUntil { sent(HttpUrl.GET_ENQUIRY_LIST).last().query("carType") == "大型货车" }
        assertEquals("大型货车", last(HttpUrl.GET_ENQUIRY_LIST).query("carType"))
        list.tap(R.id.mResetBtn)
        // Reset sends carType empty or absent again.
        test.idleUntil { (sent(HttpUrl.GET_ENQUIRY_LIST).last().query("carType") ?: "") == "" }
        assertEquals("", last(HttpUrl.GET_ENQUIRY_LIST).query("carType") ?: "")
    }

    /**
     * Two taps on the record button start and stop one voice recording, with a short pause between
     * them so the recording has length.
     */
    private fun record(form: Activity) {
        test.click(form.findViewById(R.id.mRecordBtn))
        test.idleUntil { false }
        Thread.sleep(5)
        test.click(form.findViewById(R.id.mRecordBtn))
        test.idleUntil { false }
    }

    // Jobs 35 and 36: a by-ton quote item with photo and two voice remarks is added, then the quote is sent.
    @Test
    fun aQuoteByTonIsFilledAndSent() {
        grantCamera()
        // Recording needs RECORD_AUDIO besides the camera and storage grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        test.route(mapOf(
            HttpUrl.GET_ENQUIRY_LIST to page("""{"id":"e1"}"""), HttpUrl.GET_DICTIONARY_TYPE to types,
            HttpUrl.GET_SELECTED_GOOD_MAP to ok("""[{"goodsId":"g1","goodsName":"电瓶"},{"goodsId":"g2","goodsName":"轮胎"}]"""),
            HttpUrl.UPLOAD to ok("""[{"url":"http://v/1.mp3"},{"url":"http://v/2.mp3"}]""")
        ))
        val list = fromMenu("46", EnquiryListActivity::class.java)
        list.tap(R.id.mAddBtn)
        val quote = open(AddEnquiryActivity::class.java)
        val tons = quote.supportFragmentManager.fragments[0].requireView()
        // Sending a quote with no items is refused with this check.
        tons.tap(R.id.mConfirmBtn)
        assertEquals("请添加询价车辆", message())
        // Fragment 0 is the by-ton tab; its first row's add button opens the item form.
        row(rv(tons), 0).tap(R.id.mAddBtn)
        val form = open(AddEnquiryCarTonActivity::class.java)
        val header = row(rv(form), 0)
        header.tap(R.id.mItemType)
        test.click(row(rv(open(CarTypeListActivity::class.java)), 0))
        assertEquals("小型轿车", header.right(R.id.mItemType))
        header.type(R.id.mItemNumber, "3")
        // mNotPart checked means the item is sent with hasPart false.
        header.findViewById<RadioButton>(R.id.mNotPart).isChecked = true
        addPhoto(header)
        record(form)
        record(form)
        form.tap(R.id.mConfirmBtn)
        // Saving uploads the photo and recordings before the form finishes, so the test waits for
        // it.
        test.idleUntil { form.isFinishing }
        close(form)
        // The saved item's edit button reopens the form filled with the item, showing number 3.
        test.click(row(rv(tons), 0).findViewById(R.id.mEditBtn))
        val edit = open(AddEnquiryCarTonActivity::class.java)
        assertEquals("3", row(rv(edit), 0).findViewById<CommonInputItem>(R.id.mItemNumber).inputText)
        // The number is changed to 5 and saved again.
        row(rv(edit), 0).type(R.id.mItemNumber, "5")
        edit.tap(R.id.mConfirmBtn)
        test.idleUntil { edit.isFinishing }
        // The list holds one row more than the quote has items, so this requires that editing
        // replaced the item and did not add a second one.
        assertEquals(1, (rv(tons).adapter!!.itemCount) - 1)

        tons.tap(R.id.mConfirmBtn)
        val body = last(HttpUrl.REQUEST_ADD_ENQUIRY).json()
        // The by-ton tab sends type "1"; the item carries the edited number 5, the chosen type and
        // hasPart false.
        assertEquals("1", body.getString("type"))
        val item = body.getJSONArray("enquiryList").getJSONObject(0)
        assertEquals("5", item.getString("number"))
        assertEquals("小型轿车", item.getJSONObject("detail").getString("type"))
        assertEquals(false, item.getJSONObject("detail").getBoolean("hasPart"))
        val remarks = item.getJSONArray("remark")
        // Each recording becomes one remark whose content is its uploaded url.
        assertEquals("http://v/1.mp3", remarks.getJSONObject(0).getString("content"))
        assertEquals("http://v/2.mp3", remarks.getJSONObject(1).getString("content"))
        awaitToast("提交成功")
        assertTrue(quote.isFinishing)
    }

    @Test
    fun aQuoteItemWhoseVoiceUploadFailsShowsTheError() {
        grantCamera()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A mutable map so the upload answer can be changed halfway; the test relies on route
        // reading this same map for later requests.
        val routes = mutableMapOf(
            HttpUrl.GET_ENQUIRY_LIST to page("""{"id":"e1"}"""), HttpUrl.GET_DICTIONARY_TYPE to types,
            HttpUrl.GET_SELECTED_GOOD_MAP to ok("""[{"goodsId":"g1","goodsName":"电瓶"}]"""),
            HttpUrl.UPLOAD to ok("""[{"url":"http://img/car.jpg"}]""")
        )
        test.route(routes)
        fromMenu("46", EnquiryListActivity::class.java).tap(R.id.mAddBtn)
        val tons = open(AddEnquiryActivity::class.java).supportFragmentManager.fragments[0].requireView()
        row(rv(tons), 0).tap(R.id.mAddBtn)
        val form = open(AddEnquiryCarTonActivity::class.java)
        val header = row(rv(form), 0)
        header.tap(R.id.mItemType)
        test.click(row(rv(open(CarTypeListActivity::class.java)), 0))
        header.type(R.id.mItemNumber, "3")
        header.findViewById<RadioButton>(R.id.mNotPart).isChecked = true
        addPhoto(header)
        record(form)
        // From here on uploads are answered with code 1 and a message, so the recording upload at
        // save time fails.
        routes[HttpUrl.UPLOAD] = """{"code":1,"msg":"上传失败"}"""
        form.tap(R.id.mConfirmBtn)

        test.idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The failure's message is shown in an alert, and the form stays open.
        assertEquals("上传失败", ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() })
        assertTrue(!form.isFinishing)
    }

    @Test
    fun aQuoteFormTurnedRebuildsItsTwoListsForItself() {
        test.route(mapOf(HttpUrl.GET_ENQUIRY_LIST to page("""{"id":"e1"}""")))
        fromMenu("46", EnquiryListActivity::class.java).tap(R.id.mAddBtn)
        // recreate rebuilds the quote form as after a configuration change; the new instance is a
        // different object from the one opened.
        val quote = screens.getValue(open(AddEnquiryActivity::class.java)).recreate().get() as AddEnquiryActivity
        test.idleUntil { true }
        val lists = quote.supportFragmentManager.fragments
        // The recreated form has exactly its two tab fragments, not a second pair added beside the
        // restored ones.
        assertEquals(2, lists.size)
        // Both restored fragments report to the new form through their listener, not to the
        // destroyed instance.
        assertEquals(listOf(quote, quote), listOf((lists[0] as AddEnquiryCarTonListFragment).listener, (lists[1] as AddEnquiryCarItemListFragment).listener))
    }

    /** Answers for a by-unit quote whose item's VIN is recognised as a 大众朗逸. */
    private fun unitQuoteRoutes(vin: String) = mutableMapOf(
        HttpUrl.GET_ENQUIRY_LIST to page("""{"id":"e1"}"""), HttpUrl.GET_DICTIONARY_TYPE to types,
        HttpUrl.GET_SELECTED_GOOD_MAP to ok("""[{"goodsId":"g1","goodsName":"电瓶"}]"""),
        HttpUrl.IDENTIFY_VIN_AVOID to ok("""{"vin":"$vin","brand":"大众","series":"朗逸","model":"1.5L","name":"大众朗逸","weight":"1300"}"""),
        HttpUrl.UPLOAD to ok("""[{"url":"http://img/car.jpg"}]""")
    )

    /** A new quote from the enquiry list on its by-unit tab: that tab's view, and the item form its add button opens. */
    private fun unitItemForm(): Pair<View, Activity> {
        fromMenu("46", EnquiryListActivity::class.java).tap(R.id.mAddBtn)
        val quote = open(AddEnquiryActivity::class.java)
        // Tab 1 is the by-unit tab; its fragment is second in the manager's list.
        quote.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        val units = quote.supportFragmentManager.fragments[1].requireView()
        row(rv(units), 0).tap(R.id.mAddBtn)
        return units to open(AddEnquiryCarItemActivity::class.java)
    }

    // Job 37: a by-unit quote item from its VIN (recognised, not yet known) with plate and photo.
    @Test
    fun aQuoteByUnitIsFilledFromItsVin() {
        grantCamera()
        val vin = "1M8GDM9AXKP042788"
        test.route(unitQuoteRoutes(vin))
        val (units, form) = unitItemForm()
        val header = row(rv(form), 0)
        header.type(R.id.mItemVin, vin)
        // Typing the VIN sends it in the lookup path and as the key of the VIN info search.
        assertEquals(HttpUrl.IDENTIFY_VIN_AVOID + vin, last(HttpUrl.IDENTIFY_VIN_AVOID).path)
        assertEquals(vin, last(HttpUrl.SEARCH_VIN_INFO).query("key"))
        // The brand row fills from the lookup's reply.
        test.idleUntil { header.right(R.id.mItemBrand).isNotEmpty() }
        header.tap(R.id.mItemType)
        test.click(row(rv(open(CarTypeListActivity::class.java)), 1))
        header.type(R.id.mItemName, "京D40004")
        header.findViewById<RadioButton>(R.id.mNotPart).isChecked = true
        addPhoto(header)
        form.tap(R.id.mConfirmBtn)
        test.idleUntil { form.isFinishing }

        units.tap(R.id.mConfirmBtn)
        val body = last(HttpUrl.REQUEST_ADD_ENQUIRY).json()
        // The by-unit tab sends type "2"; the item's detail carries the VIN, plate, chosen type
        // and hasPart false.
        assertEquals("2", body.getString("type"))
        val detail = body.getJSONArray("enquiryList").getJSONObject(0).getJSONObject("detail")
        assertEquals(vin, detail.getString("vin"))
        assertEquals("京D40004", detail.getString("carNumber"))
        assertEquals("大型货车", detail.getString("type"))
        assertEquals(false, detail.getBoolean("hasPart"))
        awaitToast("提交成功")
    }

    @Test
    fun editingAQuoteItemKeepsItsRecognisedCar() {
        grantCamera()
        val vin = "1M8GDM9AXKP042788"
        val routes = unitQuoteRoutes(vin)
        test.route(routes)
        val (units, form) = unitItemForm()
        val header = row(rv(form), 0)
        header.type(R.id.mItemVin, vin)
        test.idleUntil { header.right(R.id.mItemBrand).startsWith("大众") }
        val brand = header.right(R.id.mItemBrand)
        header.tap(R.id.mItemType)
        test.click(row(rv(open(CarTypeListActivity::class.java)), 1))
        header.type(R.id.mItemName, "京D40004")
        header.findViewById<RadioButton>(R.id.mNotPart).isChecked = true
        addPhoto(header)
        form.tap(R.id.mConfirmBtn)
        test.idleUntil { form.isFinishing }
        // The first form is closed so the edit below opens a new instance.
        close(form)

        // The lookup now answers with a different car and weight. If the edit form looked the VIN
        // up again, its brand and weight would change.
        routes[HttpUrl.IDENTIFY_VIN_AVOID] = ok("""{"vin":"$vin","brand":"解放","name":"解放J6","weight":"9000"}""")
        test.click(row(rv(units), 0).findViewById(R.id.mEditBtn))
        val saved = row(rv(open(AddEnquiryCarItemActivity::class.java)), 0)
        assertEquals(vin, saved.findViewById<CommonInputItem>(R.id.mItemVin).inputText)
        // Waits for the brand to change and relies on idleUntil returning if it never does.
        test.idleUntil { saved.right(R.id.mItemBrand) != brand }
        // The edit keeps the brand and weight saved with the item, and only the first VIN lookup
        // was ever sent.
        assertEquals(brand, saved.right(R.id.mItemBrand))
        assertEquals("1300 KG", saved.right(R.id.mItemWeight))
        assertEquals(1, sent(HttpUrl.IDENTIFY_VIN_AVOID).size)
    }

    // Job 17: the engine's brand, then its model within that brand, chosen for the engine inbound.
    @Test
    fun engineBrandAndModelChosenArriveInTheInbound() {
        test.route(mapOf(HttpUrl.GET_MOTOR_BRAND_MODEL to ok("""{"brand":[{"brand":"玉柴"},{"brand":"潍柴"}],"model":["WP10","WP12"]}""")))
        // The engine inbound screen is started through its own startActivity with two values
        // rather than from the menu.
        CarInboundMotorActivity.startActivity("p1", "1")
        val inbound = open(CarInboundMotorActivity::class.java)
        rows(rv(inbound))
        inbound.tap(R.id.mBrandLay)
        val brands = open(ChooseInboundMotorBrandActivity::class.java)
        // The brand chooser's first request sends an empty or absent brand, which lists brands.
        assertEquals("", last(HttpUrl.GET_MOTOR_BRAND_MODEL).query("brand") ?: "")
        row(rv(brands), 1)
        // Searching narrows the two brands to the one containing the typed character.
        search(brands, "潍")
        test.idleUntil { rv(brands).adapter!!.itemCount == 1 }
        // Picking the remaining row finishes the chooser and shows the brand in the inbound's
        // brand row.
        test.click(row(rv(brands), 0))
        assertTrue(brands.isFinishing)
        assertEquals("潍柴", inbound.window.decorView.right(R.id.mBrandLay))
        inbound.tap(R.id.mModelLay)
        open(ChooseInboundMotorBrandActivity::class.java)
        // The model chooser is a second request to the same path, now sending the chosen brand so
        // the models are limited to it.
        test.idleUntil { sent(HttpUrl.GET_MOTOR_BRAND_MODEL).size == 2 }
        assertEquals("潍柴", last(HttpUrl.GET_MOTOR_BRAND_MODEL).query("brand"))
    }
}
