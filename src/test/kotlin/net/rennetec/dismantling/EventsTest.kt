/*
 * Drives real activities under Robolectric to check that screens pass their results to one another
 * through the bus registration table. The first test checks the table itself by reflection. The
 * others follow one pattern: give TestServer the JSON answers, build the first activity, wait
 * until its list holds real rows, click, and then build the next screen from the Intent that
 * test.nextStarted returns. The assertions then read what arrived, either on the screen that
 * received the event or in the requests the server recorded.
 */
package net.rennetec.dismantling

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import net.rennetec.dismantling.event.BusRegistry
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.ui.activity.AddCustomerCarActivity
import net.rennetec.dismantling.ui.activity.BatchPlateDetailActivity
import net.rennetec.dismantling.ui.activity.BatchPlateListActivity
import net.rennetec.dismantling.ui.activity.ClueListActivity
import net.rennetec.dismantling.ui.activity.CustomerDetailActivity
import net.rennetec.dismantling.ui.activity.CustomerListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Modifier

/** Screens hand their results to each other over BusUtils, through the app's registration table. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    /**
     * Each test gets a new TestServer, and tearDown shuts it down after every test.
     */
    private val test = TestServer()

    @After
    fun tearDown() = test.shutdown()

    /**
     * RecyclerView creates view holders only after measure and layout, so without this
     * findViewHolderForAdapterPosition would return null. The 1080x1920 size is large enough to
     * lay out the first rows.
     */
    private fun rows(view: RecyclerView) = view.apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    private fun clickRow(list: RecyclerView, position: Int) {
        // Waiting only for itemCount is not enough, because BaseQuickAdapter's empty view shows up
        // as row 0; the loop also waits until that placeholder is gone.
        test.idleUntil { (list.adapter?.itemCount ?: 0) > position && (list.adapter as? BaseQuickAdapter<*, *>)?.hasEmptyView() != true }
        test.click(rows(list).findViewHolderForAdapterPosition(position)!!.itemView)
    }

    /**
     * Reads the left-hand label of a row built from the common row layout, which holds the "label
     * : value" text.
     */
    private fun left(item: View) = item.findViewById<TextView>(R.id.mCommonLeftTxt).text.toString()

    /**
     * A one-customer page, used both as the all-customers answer and as the paged list answer.
     */
    private val customers = """{"code":0,"pageInfo":{"total":1},"data":[{"id":"c7","name":"李四","contact":"13800000000"}]}"""

    @Test
    fun everyRowOfTheTableNamesAPublicMethodOfItsClass() {
        val primitives = mapOf("int" to Int::class.javaPrimitiveType, "boolean" to Boolean::class.javaPrimitiveType)
        BusRegistry.RECEIVERS.forEach {
            // An empty paramType means a method with no arguments. "int" and "boolean" are mapped
            // to primitive classes because Class.forName cannot load primitive names; any other
            // type is loaded by its class name.
            val params = if (it.paramType == "") emptyArray() else arrayOf(primitives[it.paramType] ?: Class.forName(it.paramType))
            // getDeclaredMethod throws if the row names a method that does not exist, so a bad row
            // fails the test even before the public check.
            val method = Class.forName(it.className).getDeclaredMethod(it.funName, *params)
            assertTrue("${it.className}.${it.funName}", Modifier.isPublic(method.modifiers))
        }
    }

    @Test
    fun theCustomerChosenOnTheListArrivesInTheCarForm() {
        test.route(mapOf(HttpUrl.GET_CUSTOMER_LIST_ALL to customers))
        val form = Robolectric.buildActivity(AddCustomerCarActivity::class.java).setup().get()
        // The form's RecyclerView is laid out now, so that its name and contact rows can be found
        // after the customer arrives.
        val header = form.findViewById<RecyclerView>(R.id.mDataRv).let { rows(it) }
        // Tapping the name field opens the customer list; nextStarted gives its Intent.
        test.click(form.findViewById(R.id.mUserName))
        val list = Robolectric.buildActivity(CustomerListActivity::class.java, test.nextStarted()).setup().get()
        clickRow(list.findViewById(R.id.mDataRv), 0)

        // Picking a row must finish the list and fill both of the form's rows with the chosen
        // customer's name and contact.
        assertTrue(list.isFinishing)
        assertEquals("客户信息 : 李四", left(header.findViewById(R.id.mUserName)))
        assertEquals("联系方式 : 13800000000", left(header.findViewById(R.id.mUserContact)))
    }

    @Test
    fun aStickyRecordReachesTheDetailScreenStartedAfterIt() {
        // The record's list has two empty entries, so the detail screen must show a count of 2.
        // The record is posted before the detail activity exists, which is what the sticky
        // delivery must handle.
        val record = """{"id":"b1","status":"1","createUserName":"王五","createTime":"2026-12-01","list":[{},{}]}"""
        test.route(mapOf(HttpUrl.GET_BATCH_PLATE_LIST to """{"code":0,"pageInfo":{"total":1},"data":[$record]}"""))
        val list = Robolectric.buildActivity(BatchPlateListActivity::class.java).setup().get()
        clickRow(list.findViewById(R.id.mDataRv), 0)
        val detail = Robolectric.buildActivity(BatchPlateDetailActivity::class.java, test.nextStarted()).setup().get()

        val desc = detail.findViewById<TextView>(R.id.mDescTxt).text.toString()
        assertTrue(desc, desc.contains("创建人 : 王五") && desc.contains("车牌数 : 2个"))
    }

    @Test
    fun theDetailScreenFillsItsTabs() {
        val detail = """{"code":0,"data":{"id":"c7","name":"李四","contact":"13800000000","idCard":"110101"}}"""
        test.route(mapOf(HttpUrl.GET_CUSTOMER_LIST to customers, HttpUrl.GET_CUSTOMER_DETAIL to detail))
        val list = Robolectric.buildActivity(CustomerListActivity::class.java).setup().get()
        clickRow(list.findViewById(R.id.mDataRv), 0)
        val screen = Robolectric.buildActivity(CustomerDetailActivity::class.java, test.nextStarted()).setup().get()
        // Fragment 0 is the base-info tab; its ID-number row is empty until the detail answer
        // comes back.
        val base = screen.supportFragmentManager.fragments[0].requireView()
        test.idleUntil { base.findViewById<View>(R.id.mUserNumber).findViewById<TextView>(R.id.mCommonRightTxt).text.isNotEmpty() }

        assertEquals("110101", base.findViewById<View>(R.id.mUserNumber).findViewById<TextView>(R.id.mCommonRightTxt).text.toString())
        // All recorded requests are drained, and the last one must be the detail URL with the
        // chosen id "c7" appended.
        assertEquals(HttpUrl.GET_CUSTOMER_DETAIL + "c7", List(test.server.requestCount) { test.server.takeRequest().path }.last())
    }

    @Test
    fun aClaimedLeadReloadsTheListFromItsFirstPage() {
        // Builds a one-lead page whose name tells the first load apart from the reload.
        val leads = { name: String -> """{"code":0,"pageInfo":{"total":1},"data":[{"id":"l1","status":"00","name":"$name"}]}""" }
        // The answers are given in request order: the first list page, the claim's reply, then the
        // reloaded page.
        test.start(leads("线索一"), """{"code":0}""", leads("线索二"))
        val list = Robolectric.buildActivity(ClueListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.mDataRv)
        test.idleUntil { (rv.adapter?.itemCount ?: 0) > 0 && (rv.adapter as? BaseQuickAdapter<*, *>)?.hasEmptyView() != true }
        // The row's button opens a confirm dialog, and its positive button sends the claim.
        test.click(rows(rv).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.mItemBtn))
        test.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        test.idleUntil { test.server.requestCount == 3 }

        val paths = List(3) { test.server.takeRequest().path }
        // The claim must sit between two list requests, and its path is the claim URL with the
        // lead id "l1" appended.
        assertTrue(paths.toString(), paths[0].startsWith(HttpUrl.GET_CLUE_LIST) && paths[2].startsWith(HttpUrl.GET_CLUE_LIST))
        assertEquals(HttpUrl.RECEIVE_CLUE + "l1", paths[1])
        // The reload must ask for page 1 again, not the next page.
        assertTrue(paths[2].contains("pageIndex=1"))
        // Until the reload's answer comes, row 0 is the empty list's placeholder.
        val desc = { rows(rv).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.mItemDesc)?.let { left(it) } ?: "" }
        test.idleUntil { desc().contains("线索二") }
        assertTrue(desc(), desc().contains("线索二"))
    }
}
