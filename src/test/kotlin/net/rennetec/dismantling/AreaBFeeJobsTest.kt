/*
 * Runs Robolectric UI tests for the fee screens against the local web server that TestServer
 * holds, and checks what each screen shows and sends. Each test installs path-to-JSON answers with
 * test.route and builds a first screen. It taps views, then opens each following screen from the
 * intent the app started, through open. At the end it reads the requests the server recorded and
 * checks body fields, alerts and toasts. State shared within a test includes the screens list, the
 * seen request cache and the routes map. Order matters in three places: route comes before a
 * screen loads, slow comes after route, and open takes started intents in the order the app
 * started them.
 */
package net.rennetec.dismantling

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonParser
import com.hjq.bar.TitleBar
import java.io.File
import java.util.concurrent.TimeUnit
import net.rennetec.dismantling.data.response.AuthResp
import net.rennetec.dismantling.data.response.RoleResp
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.push.PushHandler
import net.rennetec.dismantling.ui.activity.AddAdvanceCollectionActivity
import net.rennetec.dismantling.ui.activity.AddAdvanceCollectionReturnActivity
import net.rennetec.dismantling.ui.activity.AddBankAccountActivity
import net.rennetec.dismantling.ui.activity.AddCarFeeApplyActivity
import net.rennetec.dismantling.ui.activity.AddCarFeeApplyDetailActivity
import net.rennetec.dismantling.ui.activity.AddFeeApplyActivity
import net.rennetec.dismantling.ui.activity.AddResidualValueActivity
import net.rennetec.dismantling.ui.activity.AdvanceCollectionAuditListActivity
import net.rennetec.dismantling.ui.activity.AdvanceCollectionDetailActivity
import net.rennetec.dismantling.ui.activity.AdvanceCollectionDetailAuditActivity
import net.rennetec.dismantling.ui.activity.AdvanceCollectionDetailReturnActivity
import net.rennetec.dismantling.ui.activity.AdvanceCollectionListActivity
import net.rennetec.dismantling.ui.activity.AdvanceCollectionReturnListActivity
import net.rennetec.dismantling.ui.activity.AuditDetailActivity
import net.rennetec.dismantling.ui.activity.AuditListActivity
import net.rennetec.dismantling.ui.activity.CarDetailAllActivity
import net.rennetec.dismantling.ui.activity.CarFeeApplyListActivity
import net.rennetec.dismantling.ui.activity.ChooseAccountListActivity
import net.rennetec.dismantling.ui.activity.ChooseCarFeeApplyAccountActivity
import net.rennetec.dismantling.ui.activity.ChooseCarFeeApplyCarActivity
import net.rennetec.dismantling.ui.activity.CompanyAccountListActivity
import net.rennetec.dismantling.ui.activity.CustomerListActivity
import net.rennetec.dismantling.ui.activity.FeeAppliedDetailActivity
import net.rennetec.dismantling.ui.activity.FeeAppliedListActivity
import net.rennetec.dismantling.ui.activity.FeeApplyListActivity
import net.rennetec.dismantling.ui.activity.HomeActivity
import net.rennetec.dismantling.ui.activity.MemberAccountListActivity
import net.rennetec.dismantling.ui.activity.MemberListActivity
import net.rennetec.dismantling.ui.activity.ResidualValueListActivity
import net.rennetec.dismantling.ui.activity.SignActivity
import net.rennetec.dismantling.ui.adapter.AddFeeApplyAdapter
import net.rennetec.dismantling.ui.dialog.ConfirmCarFeeApplyDialog
import net.rennetec.dismantling.utils.PreferenceUtil
import okhttp3.mockwebserver.Dispatcher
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Area B, part 2: fee applications, car fees, residual value, advance collections, refunds, audits. */
@RunWith(RobolectricTestRunner::class)
class AreaBFeeJobsTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own server, its
     * own routes and its own recorded requests.
     */
    private val test = TestServer()

    /**
     * Runs after each test, whether it passed or failed, and shuts down the server that the test's
     * routes and requests went to.
     */
    @After
    fun tearDown() = test.shutdown()

    /**
     * Holds the controllers of screens launched through open, so destroyFinished can take the
     * finished ones through their remaining lifecycle. Screens built directly with
     * Robolectric.buildActivity are not added here.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** Launches the screen the app started last, as the app started it. */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, test.nextStarted()).also { screens += it }.setup().get()

    /** On a phone a finished screen is soon destroyed (and leaves the bus); here it is done at once. */
    private fun destroyFinished() = screens.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }

    /**
     * measure(0, 0) passes unspecified specs. The fixed 1080 by 5000 layout then gives the
     * RecyclerView room to bind holders for its first rows. Without a layout pass,
     * findViewHolderForAdapterPosition returns null.
     */
    private fun laidOut(view: RecyclerView) = view.apply { measure(0, 0); layout(0, 0, 1080, 5000) }

    /** Runs the main looper until done() holds, for up to about ten seconds (a loaded machine is slow). */
    private fun waitFor(done: () -> Boolean) = repeat(5) { if (!done()) test.idleUntil(done) }

    /** The row at position once the list shows data (not its empty view), laid out as on a phone. */
    private fun row(list: RecyclerView, position: Int): View {
        // Adapters that are not a BaseQuickAdapter also pass the second check, because the as?
        // cast gives null and null != true holds. For position 1 this waits for at least two
        // items.
        waitFor { (list.adapter?.itemCount ?: 0) > position && (list.adapter as? BaseQuickAdapter<*, *>)?.hasEmptyView() != true }
        // The !! fails the test when the row is still unbound after layout, for example a row
        // below what a 5000-pixel height holds.
        return laidOut(list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Form fields here are compound views whose text box has id mCommonInput. EditText.setText
     * notifies the field's text watchers, so no key events are needed.
     */
    private fun type(item: View, text: String) = item.findViewById<EditText>(R.id.mCommonInput).setText(text)

    /**
     * Reads the right-hand text of such a compound view, where these screens show values.
     */
    private fun right(item: View) = item.findViewById<TextView>(R.id.mCommonRightTxt).text.toString()

    /**
     * Returns the message of the latest AlertDialog and dismisses it, so that dialog is not left
     * open for later checks. The cast fails if the latest dialog is not an AlertDialog.
     */
    private fun dialogMessage(): String {
        // The condition already holds, so nothing is awaited beyond what idleUntil does before its
        // first check.
        test.idleUntil { true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        return shadowOf(dialog).message.toString().also { dialog.dismiss() }
    }

    /**
     * Taps the positive button of the latest AlertDialog; the tests use it for the confirm prompts
     * after delete, reject and pricing.
     */
    private fun confirmDialog() = test.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

    /** Taps the item at position of the latest list dialog. */
    private fun pick(position: Int) {
        // Searches the dialog window's view tree depth-first for the first ListView; the !! fails
        // when the latest dialog has none.
        val list = (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).let { find<ListView>(it) }!!
        // Without measure and layout the ListView has no child views, so getChildAt(position)
        // would return null.
        list.measure(0, 0); list.layout(0, 0, 800, 2000)
        // performItemClick calls the list's item-click listener with this position and id 0, as a
        // tap on that row does.
        list.performItemClick(list.getChildAt(position), position, 0)
    }

    /**
     * A reified shortcut for the class-based search below.
     */
    private inline fun <reified T : View> find(view: View): T? = find(view, T::class.java)

    /**
     * Searches depth-first in pre-order: it tests the view itself, then each child by index, and
     * returns the first match, or null when the tree has none.
     */
    private fun <T : View> find(view: View, cls: Class<T>): T? {
        if (cls.isInstance(view)) return cls.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), cls)?.let { return it }
        return null
    }

    /**
     * Reads the first TextView of the latest toast's view. It gives "" when that view is not a
     * ViewGroup, and the string "null" when it is a ViewGroup without a TextView. At least one
     * toast must have been shown, since getLatestToast has to return one.
     */
    private fun toast(): String = (ShadowToast.getLatestToast().view as? ViewGroup)?.let { find<TextView>(it)?.text.toString() } ?: ""

    /**
     * Cache for requests(): takeRequest removes each request from the server's queue, so a taken
     * request can only be read again from this list.
     */
    private val seen = mutableListOf<RecordedRequest>()

    /** Every request the app has sent so far, oldest first. */
    private fun requests(): List<RecordedRequest> {
        // requestCount counts every request received, and takeRequest hands them out in arrival
        // order, so the loop takes only those not yet cached. With the one-second timeout, the !!
        // fails the test instead of hanging when a counted request cannot be taken.
        while (seen.size < test.server.requestCount) seen += test.server.takeRequest(1, TimeUnit.SECONDS)!!
        return seen.toList()
    }

    /**
     * Finds the latest request whose path starts with the prefix, so query strings and ids
     * appended to the path do not matter. It throws NoSuchElementException when no such request
     * was sent.
     */
    private fun List<RecordedRequest>.sent(path: String) = last { it.path!!.startsWith(path) }

    /**
     * Parses the request body as a JSON object. readUtf8 drains the okio Buffer, so a second parse
     * of the same request would see an empty body; parse each request once.
     */
    private fun json(request: RecordedRequest) = JsonParser.parseString(request.body.readUtf8()).asJsonObject

    /**
     * Builds a list answer with code 0, a total equal to the row count and the rows as the data
     * array. For example, page() gives total 0 and an empty array, and page(a, b) gives total 2.
     */
    private fun page(vararg rows: String) = """{"code":0,"pageInfo":{"total":${rows.size}},"data":[${rows.joinToString(",")}]}"""

    /**
     * Wraps one object or array as a successful answer with code 0.
     */
    private fun data(body: String) = """{"code":0,"data":$body}"""

    // --- fees payable by contract, then the payment application ---

    private val feeContracts = page(
        """{"code":"CG1","name":"一号采购","contractId":"k1","custId":"c7","custName":"李四","amount":"150000",
            "carInfoList":[{"carId":"car1","carNumber":"京A1","vin":"V1","custId":"c7"},{"carId":"car2","carNumber":"京A2","vin":"V2","custId":"c7"}]}""",
        """{"code":"CG2","name":"二号采购","contractId":"k2","custId":"c8","amount":"9000",
            "carInfoList":[{"carId":"car3","carNumber":"京A3","custId":"c8"}]}"""
    )

    /** Opens the list (home button "31"), checks the first car of the first contract and goes on. */
    private fun feeApplyList(): FeeApplyListActivity {
        // Passes the shared routes map. The picker test edits an entry after this call and expects
        // the picker's reload to return the new answer.
        test.route(routes)
        // The list is built directly, not through open, so it is not in screens and
        // destroyFinished never touches it.
        return Robolectric.buildActivity(FeeApplyListActivity::class.java).setup().get()
    }

    /**
     * Makes two nested row lookups: the contract row at position contract in mDataRv, then the car
     * row at position car in that contract's inner mItemRv. Clicking the same car twice unchecks
     * it.
     */
    private fun carCheck(list: FeeApplyListActivity, contract: Int, car: Int) =
        row(row(list.findViewById(R.id.mDataRv), contract).findViewById(R.id.mItemRv), car).performClick()

    /**
     * Customer c7 with two receiving accounts, a1 and a2, which the account picker lists as rows 0
     * and 1.
     */
    private val customerAccounts = data(
        """{"id":"c7","name":"李四","contact":"13800000000","receipts":[
            {"id":"a1","accountName":"李四","bankName":"工商银行","bankAccount":"6222"},
            {"id":"a2","accountName":"李四","bankName":"农业银行","bankAccount":"6228"}]}"""
    )

    /** The fee screens' answers; a test may change one before the app asks again. */
    private val routes = mutableMapOf(HttpUrl.GET_FEE_APPLY_LIST to feeContracts, HttpUrl.GET_CUSTOMER_DETAIL to customerAccounts,
        HttpUrl.GET_CUSTOMER_LIST_ALL to page("""{"id":"c7","name":"李四","contact":"13800000000"}"""))

    /**
     * Covers the confirm rules in order: no car checked, then cars from two contracts, then one
     * car left in a single contract, which lets the form open.
     */
    @Test
    fun feeApplyListHandsTheCheckedCarsOfOneContractOn() {
        val list = feeApplyList()
        test.click(list.findViewById(R.id.mConfirmBtn))
        assertEquals("没有选中任何车辆", dialogMessage())
        carCheck(list, 0, 0)
        carCheck(list, 1, 0)
        // The count includes checked cars from every contract: 2 here, one each from CG1 and CG2,
        // before confirm enforces the one-contract rule.
        assertEquals("已选择 2 辆", list.findViewById<TextView>(R.id.mCarCount).text.toString())
        test.click(list.findViewById(R.id.mConfirmBtn))
        assertEquals("只能选中一个采购单", dialogMessage())
        // The second click on CG2's car unchecks it, leaving only the first car of CG1.
        carCheck(list, 1, 0)
        test.click(list.findViewById(R.id.mConfirmBtn))

        val form = open(AddFeeApplyActivity::class.java)
        val cars = form.findViewById<RecyclerView>(R.id.mDataRv)
        waitFor { cars.adapter!!.itemCount > 0 }
        // Only the checked car reaches the form, although CG1 has two cars.
        assertEquals(1, cars.adapter!!.itemCount)
        assertEquals("京A1", right(row(cars, 0).findViewById(R.id.mItemNumber)))
        assertEquals("预付款", right(form.findViewById(R.id.mFeeType)))
        val first = requests().first().path!!
        assertTrue(first, first.startsWith(HttpUrl.GET_FEE_APPLY_LIST) && first.contains("type=15"))
    }

    /**
     * Shows the amount rule for one car with two accounts: the account shares must add up to the
     * car amount before the form submits.
     */
    @Test
    fun feeApplicationSplitsTheCarAmountOverTheChosenAccounts() {
        val list = feeApplyList()
        carCheck(list, 0, 0)
        test.click(list.findViewById(R.id.mConfirmBtn))
        val form = open(AddFeeApplyActivity::class.java)
        val cars = form.findViewById<RecyclerView>(R.id.mDataRv)
        test.click(row(cars, 0).findViewById(R.id.mCarIdLay))
        // The car detail screen is only checked as started; it is never opened.
        assertEquals(CarDetailAllActivity::class.java.name, test.nextStarted().component!!.className)

        test.click(row(cars, 0).findViewById(R.id.mAddBankAccount))
        val chooser = open(ChooseAccountListActivity::class.java)
        val accounts = chooser.findViewById<RecyclerView>(R.id.mDataRv)
        // Ticks a1, then a2; the body later lists them in that same order.
        row(accounts, 0).performClick()
        row(accounts, 1).performClick()
        test.click(chooser.findViewById(R.id.mConfirmBtn))
        // Confirming finishes the picker at once, before any request is made.
        assertTrue(chooser.isFinishing)
        destroyFinished()

        val car = row(cars, 0)
        // Sets 1500 yuan for the car. The accounts then get 1000 and 400, which add up to 1400, so
        // the equality check fails with the alert below.
        type(car.findViewById(R.id.mItemPrice), "1500")
        val chosen = car.findViewById<RecyclerView>(R.id.mItemRv)
        type(row(chosen, 0).findViewById(R.id.mItemPrice), "1000")
        type(row(chosen, 1).findViewById(R.id.mItemPrice), "400")
        test.click(form.findViewById(R.id.mConfirmBtn))
        assertEquals("车辆1申请金额不等于账户填写金额", dialogMessage())
        // With 500, the shares add up to 1500, the car amount, so the form submits and finishes.
        type(row(chosen, 1).findViewById(R.id.mItemPrice), "500")
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitFor { form.isFinishing }

        val all = requests()
        // The picker loaded accounts from the customer detail for c7, the custId of contract CG1.
        assertTrue(all.map { it.path }.contains(HttpUrl.GET_CUSTOMER_DETAIL + "c7"))
        val body = json(all.sent(HttpUrl.ADD_FEE_APPLY))
        assertEquals("k1", body["contractId"].asString)
        // Amounts are sent in hundredths: the 1500 typed becomes 150000, and the shares 1000 and
        // 500 become 100000 and 50000.
        assertEquals("150000", body["applyAmount"].asString)
        val pay = body["costPayList"].asJsonArray[0].asJsonObject
        assertEquals("car1", pay["carId"].asString)
        assertEquals("150000", pay["applyAmount"].asString)
        assertEquals(listOf("a1" to "100000", "a2" to "50000"),
            pay["receiptList"].asJsonArray.map { it.asJsonObject["accId"].asString to it.asJsonObject["applyAmount"].asString })
        assertEquals("申请成功", toast())
    }

    /**
     * Shows that each car keeps its own amount after a view holder is bound to another position.
     * The test forces holder 0 to show car 2 before submitting.
     */
    @Test
    fun carPaymentsKeepEachCarsNetWorthWhenARowIsRebound() {
        // Adds a netWorth of 100000 to car1 and 50000 to car2, the same hundredths that the typed
        // 1000 and 500 turn into.
        routes[HttpUrl.GET_FEE_APPLY_LIST] = feeContracts.replace("\"vin\":\"V1\"", "\"vin\":\"V1\",\"netWorth\":\"100000\"")
            .replace("\"vin\":\"V2\"", "\"vin\":\"V2\",\"netWorth\":\"50000\"")
        val list = feeApplyList()
        // Switches the list to the mStatus2 tab before checking; both checked cars belong to
        // contract CG1.
        test.click(list.findViewById(R.id.mStatus2))
        carCheck(list, 0, 0)
        carCheck(list, 0, 1)
        test.click(list.findViewById(R.id.mConfirmBtn))
        val form = open(AddFeeApplyActivity::class.java)
        val cars = form.findViewById<RecyclerView>(R.id.mDataRv)
        // Car 0 gets account row 0 (a1) with 1000, and car 1 gets account row 1 (a2) with 500.
        // Each pass opens a new picker from the intent just started.
        for ((car, yuan) in listOf(0 to "1000", 1 to "500")) {
            test.click(row(cars, car).findViewById(R.id.mAddBankAccount))
            val chooser = open(ChooseAccountListActivity::class.java)
            row(chooser.findViewById(R.id.mDataRv), car).performClick()
            test.click(chooser.findViewById(R.id.mConfirmBtn))
            destroyFinished()
            type(row(row(cars, car).findViewById(R.id.mItemRv), 0).findViewById(R.id.mItemPrice), yuan)
        }
        // A recycled row: the holder that showed car 1 now shows car 2.
        (cars.adapter as AddFeeApplyAdapter).onBindViewHolder(cars.findViewHolderForAdapterPosition(0) as BaseViewHolder, 1)
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitFor { form.isFinishing }

        val pays = json(requests().sent(HttpUrl.ADD_FEE_APPLY))["costPayList"].asJsonArray.map { it.asJsonObject }
        // Holder 0 now shows car 2, yet the body still pairs car1 with 100000 and car2 with 50000.
        assertEquals(listOf("car1" to "100000", "car2" to "50000"), pays.map { it["carId"].asString to it["applyAmount"].asString })
    }

    // The picker reloads after an account is added from its title bar, while another is ticked.
    @Test
    fun anAccountAddedFromThePickerIsChosenFromItsReloadedList() {
        val list = feeApplyList()
        carCheck(list, 0, 0)
        test.click(list.findViewById(R.id.mConfirmBtn))
        val form = open(AddFeeApplyActivity::class.java)
        val cars = form.findViewById<RecyclerView>(R.id.mDataRv)
        test.click(row(cars, 0).findViewById(R.id.mAddBankAccount))
        val chooser = open(ChooseAccountListActivity::class.java)
        val accounts = chooser.findViewById<RecyclerView>(R.id.mDataRv)
        row(accounts, 0).performClick()
        // a1 is ticked before the reload so the end of the test can show whether the tick survives
        // it.
        assertTrue(row(accounts, 0).findViewById<CompoundButton>(R.id.mItemCheck).isChecked)

        // The picker's title-bar right view opens the add-account screen.
        test.click(chooser.findViewById<TitleBar>(R.id.mTitleLay).rightView)
        val add = open(AddBankAccountActivity::class.java)
        // Row 0 of the add form picks the owner from the customer list, which
        // GET_CUSTOMER_LIST_ALL answers with c7.
        test.click(row(add.findViewById(R.id.mDataRv), 0).findViewById(R.id.mUserName))
        test.click(row(open(CustomerListActivity::class.java).findViewById(R.id.mDataRv), 0))
        // Row 1 holds the account fields; the account type comes from a list dialog, which takes
        // its first entry.
        val item = row(add.findViewById(R.id.mDataRv), 1)
        type(item.findViewById(R.id.mAccountName), "李四")
        type(item.findViewById(R.id.mBankAccount), "6217")
        type(item.findViewById(R.id.mBankName), "建设银行")
        type(item.findViewById(R.id.mBankBranch), "西单支行")
        test.click(item.findViewById(R.id.mAccountTypeChoose))
        pick(0)
        // Appends account a3 (6217) to c7's receipts before saving, so the picker's reload returns
        // three accounts. replace changes every match, and "}]}" occurs once in customerAccounts,
        // at the end of the receipts array.
        routes[HttpUrl.GET_CUSTOMER_DETAIL] = customerAccounts.replace("}]}", """},
            {"id":"a3","accountName":"李四","bankName":"建设银行","bankAccount":"6217"}]}""")
        test.click(add.findViewById(R.id.mConfirmBtn))
        waitFor { add.isFinishing }
        destroyFinished()

        // Three rows means the picker reloaded after the add screen finished; the new account
        // comes last, at position 2.
        waitFor { accounts.adapter!!.itemCount == 3 }
        val added = row(accounts, 2)
        assertEquals("6217", right(added.findViewById(R.id.mItemAccount)))
        added.performClick()
        assertTrue(row(accounts, 2).findViewById<CompoundButton>(R.id.mItemCheck).isChecked)
        test.click(chooser.findViewById(R.id.mConfirmBtn))
        assertTrue(chooser.isFinishing)
        destroyFinished()
        val chosen = row(cars, 0).findViewById<RecyclerView>(R.id.mItemRv)
        waitFor { chosen.adapter!!.itemCount > 0 }
        // Only a3 arrives: a1, ticked before the reload, is not among the chosen accounts.
        assertEquals(1, chosen.adapter!!.itemCount)
        assertEquals("6217", right(row(chosen, 0).findViewById(R.id.mItemAccount)))
        val body = json(requests().sent(HttpUrl.ADD_BANK_ACCOUNT))
        // The add screen sent the typed account number.
        assertEquals("6217", body["bankAccount"].asString)
    }

    // --- applied fees and their detail ---

    private val appliedDetail = data(
        """{"type":"16","payStatus":"2","createUserName":"王五","createTime":"2026-12-01","carId":"car1","code":"CG1",
            "receipt":[{"accountName":"李四","applyAmount":"50000"},{"accountName":"李四","applyAmount":"100000"}]}"""
    )

    /**
     * Shared by the list test and the push test. It waits until the applicant shows, checks the
     * fee-type label and value, and checks that the detail was requested by id as the latest
     * request. It then taps the first row and expects the car detail screen to start.
     */
    private fun checkAppliedDetail(detail: FeeAppliedDetailActivity, id: String) {
        waitFor { right(detail.findViewById(R.id.mApplyUser)).isNotEmpty() }
        assertEquals("费用类型 : 车款", detail.findViewById<View>(R.id.mFeeType).findViewById<TextView>(R.id.mCommonLeftTxt).text.toString())
        assertEquals("支付成功", right(detail.findViewById(R.id.mFeeType)))
        assertEquals("王五", right(detail.findViewById(R.id.mApplyUser)))
        // The id is appended straight to the detail path: p2 from the list row, or p9 from the
        // push.
        assertEquals(HttpUrl.GET_FEE_APPLIED_DETAIL + id, requests().last().path)
        test.click(row(detail.findViewById(R.id.mDataRv), 0).findViewById(R.id.mItemName))
        assertEquals(CarDetailAllActivity::class.java.name, test.nextStarted().component!!.className)
    }

    @Test
    fun appliedFeesFilterByPayStatusAndOpenTheirDetail() {
        test.route(mapOf(HttpUrl.GET_FEE_APPLIED_LIST to page("""{"payId":"p1","carNumber":"京A1"}""", """{"payId":"p2","carNumber":"京A2"}"""),
            HttpUrl.GET_FEE_APPLIED_DETAIL to appliedDetail))
        val list = Robolectric.buildActivity(FeeAppliedListActivity::class.java).setup().get()
        // The query the list sends next carries status=2 after this tab is chosen.
        test.click(list.findViewById(R.id.mStatus3))
        // Row 1 is payId p2, so the detail asks for p2.
        test.click(row(list.findViewById(R.id.mDataRv), 1))
        val asked = requests().last().path!!
        assertTrue(asked, asked.startsWith(HttpUrl.GET_FEE_APPLIED_LIST) && asked.contains("status=2"))
        checkAppliedDetail(open(FeeAppliedDetailActivity::class.java), "p2")
    }

    @Test
    fun aPaymentPushOpensTheAppliedFeeDetail() {
        // Reads stub answers from JSON files under stubs/server/data, relative to the working
        // directory. A path maps to a file after its leading and trailing slashes are trimmed and
        // .json is appended.
        val stand = File("stubs/server/data")
        val answer = { path: String -> File(stand, path.trim('/') + ".json").readText() }
        test.route(mapOf(HttpUrl.GET_ROLE to answer(HttpUrl.GET_ROLE), HttpUrl.GET_MENU to answer(HttpUrl.GET_MENU),
            HttpUrl.GET_FEE_APPLIED_DETAIL to appliedDetail))
        // The home screen gets a token, user info and a menu parsed from the same stub files its
        // start-up requests are answered with.
        val prefs = PreferenceUtil.get()
        prefs.setUserToken("local-token")
        prefs.setUserInfo(GsonUtils.fromJson(answer(HttpUrl.GET_ROLE), AuthResp::class.java))
        prefs.setMenuInfo(GsonUtils.fromJson(answer(HttpUrl.GET_MENU), RoleResp::class.java))
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        test.idleUntil { true }
        // Takes every intent the home screen started; the loop only ends because each nextStarted
        // call removes one. The next intent checked is then the one the push starts.
        while (test.nextStarted() != null) Unit

        // The params field is itself a JSON string, escaped inside the payload, and it carries id
        // p9.
        PushHandler.handlePush(RuntimeEnvironment.getApplication(), """{"page":"PRE_PAY_SUCCESS","params":"{\"id\":\"p9\"}"}""")
        checkAppliedDetail(open(FeeAppliedDetailActivity::class.java), "p9")
    }

    @Test
    fun aPushWithoutParamsIsIgnored() {
        PreferenceUtil.get().setUserToken("local-token")
        // The same page as before but without params: no screen may start, even with a token set.
        PushHandler.handlePush(RuntimeEnvironment.getApplication(), """{"page":"PRE_PAY_SUCCESS"}""")
        assertEquals(null, test.nextStarted())
    }

    // --- car-fee applications and their audit ---

    private val carFees = page("""{"costId":"f1","id":"t1","checkStatus":"2","paymentAmount":"120000","num":"1","customerName":"李四"}""",
        """{"costId":"f2","id":"t2","checkStatus":"0","paymentAmount":"90000","num":"2","customerName":"王五"}""")

    @Test
    fun carFeeListDeletesARejectedApplicationAndReloads() {
        test.route(mapOf(HttpUrl.GET_FEE_APPLIED_LIST to carFees))
        val list = Robolectric.buildActivity(CarFeeApplyListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.mDataRv)
        // Row 1 has checkStatus 0 and no delete button; row 0 has checkStatus 2 and shows one.
        assertEquals(View.GONE, row(rv, 1).findViewById<View>(R.id.mDeleteBtn).visibility)
        val delete = row(rv, 0).findViewById<TextView>(R.id.mDeleteBtn)
        assertEquals("删除" to View.VISIBLE, delete.text.toString() to delete.visibility)
        test.click(delete)
        confirmDialog()
        // Waits for three requests: the first list load, the delete and the reload.
        waitFor { test.server.requestCount >= 3 }

        val paths = requests().map { it.path!! }
        // The delete path ends with the costId f1, not the row's id t1.
        assertEquals(HttpUrl.DELETE_CAR_FEE_APPLY + "f1", paths[1])
        // After a delete the list reloads from its first page.
        assertTrue(paths[2], paths[2].startsWith(HttpUrl.GET_FEE_APPLIED_LIST) && paths[2].contains("pageIndex=1"))
        assertEquals("操作成功", toast())
        test.click(row(rv, 1))
        // The detail is also keyed by costId: row 1 passes f2.
        assertEquals("f2", test.nextStarted().getStringExtra(AddCarFeeApplyDetailActivity.DETAIL_ID))
    }

    @Test
    fun anAuditorRejectsACarFeeWithASignature() {
        val prefs = PreferenceUtil.get()
        // The current user u1 matches activeTask.assignUserId in the detail below, whose status is
        // 0; with that answer the cancel button shows.
        prefs.setUserInfo(GsonUtils.fromJson("""{"code":0,"data":{"id":"u1","name":"张三"}}""", AuthResp::class.java))
        val detail = data("""{"needSign":true,"activeTask":{"assignUserId":"u1","status":"0"},
            "costApplyV2":{"customerName":"李四","customerContact":"13800000000","salesMode":"1","unitPrice":"100000"},
            "costPayV2":[{"carNumber":"京A1","weight":"1500"},{"carNumber":"京A2","weight":"2000"}]}""")
        test.route(mapOf(HttpUrl.GET_FEE_AUDIT_LIST to carFees, HttpUrl.GET_FEE_APPLIED_DETAIL to detail,
            HttpUrl.UPLOAD to """{"code":0,"data":[{"url":"http://files/sign.png"}]}"""))
        // Starts the list through its static starter with true; only the audit-list path is routed
        // here, and open builds the list from the intent the starter produced.
        CarFeeApplyListActivity.startActivity(true)
        val list = open(CarFeeApplyListActivity::class.java)
        test.click(row(list.findViewById(R.id.mDataRv), 0))
        val screen = open(AddCarFeeApplyDetailActivity::class.java)
        val rows = screen.findViewById<RecyclerView>(R.id.mDataRv)
        waitFor { rows.adapter!!.itemCount >= 4 }
        assertEquals("李四", right(row(rows, 0).findViewById(R.id.mUserNameInput)))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.mCancelBtn).visibility)

        test.click(screen.findViewById(R.id.mCancelBtn))
        val sign = open(SignActivity::class.java)
        // A 600 by 400 layout gives the pad a size, so the touches at y 100 land inside it.
        val pad = sign.findViewById<View>(R.id.mPathView).apply { measure(0, 0); layout(0, 0, 600, 400) }
        test.click(sign.findViewById(R.id.mConfirmBtn))
        assertEquals("没有进行签名", dialogMessage())
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            // x is 100 plus 50 times the action constant. ACTION_DOWN (0) gives 100, ACTION_MOVE
            // (2) gives 200 and ACTION_UP (1) gives 150: one stroke that moves.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f + action * 50, 100f, 0))
        }
        test.click(sign.findViewById(R.id.mConfirmBtn))
        // Once something has been drawn, the sign screen finishes and the detail asks for
        // confirmation.
        waitFor { sign.isFinishing }
        assertEquals("确认审核拒绝?", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString())
        confirmDialog()
        waitFor { screen.isFinishing }

        val all = requests()
        assertTrue(all.any { it.path == HttpUrl.UPLOAD && it.method == "POST" })
        val body = json(all.sent(HttpUrl.ADD_CAR_FEE_APPLY_REJECT))
        // bizId carries the costId f1 and id carries the row's id t1. The signature URL is the one
        // the upload route answered.
        assertEquals(listOf("f1", "t1", "http://files/sign.png"),
            listOf(body["bizId"].asString, body["id"].asString, body["remark"].asJsonObject["signImage"].asString))
        assertEquals("审核完成", toast())
    }

    @Test
    fun aPaymentStepWithoutImageIgnoresTaps() {
        val detail = data("""{"costApplyV2":{"checkStatus":"1","customerName":"李四","salesMode":"2","unitPrice":"50000"},
            "costPayV2":[{"carId":"car1","carNumber":"京A1","vin":"V1"}]}""")
        test.route(mapOf(HttpUrl.GET_FEE_APPLIED_LIST to carFees, HttpUrl.GET_FEE_APPLIED_DETAIL to detail,
            HttpUrl.GET_PAY_STEP_INFO to data("""[{"createUserName":"王五","createTime":"2026-12-02","refusePayReason":"账户有误"}]""")))
        test.click(row(Robolectric.buildActivity(CarFeeApplyListActivity::class.java).setup().get().findViewById(R.id.mDataRv), 0))
        val screen = open(AddCarFeeApplyDetailActivity::class.java)
        // Row 2 of the detail holds the payment steps in its own list; its single step carries the
        // refusal reason.
        val steps = row(screen.findViewById(R.id.mDataRv), 2).findViewById<RecyclerView>(R.id.mPayInfoRv)
        val step = row(steps, 0)
        assertTrue(text(step, R.id.mItemDesc).contains("账户有误"))
        step.performClick()
        test.idleUntil { true }
        // No fragment was added, so tapping a step that has no image shows nothing.
        assertTrue(screen.supportFragmentManager.fragments.isEmpty())
    }

    // --- a new car-fee application; residual-value tasks ---

    /** Answers for paths starting with one of slow come half a second late, as over a real network. */
    private fun slow(vararg paths: String) {
        val answer = test.server.dispatcher
        test.server.dispatcher = object : Dispatcher() {
            // apply returns the same response after setting the delay on it.
            override fun dispatch(request: RecordedRequest) = answer.dispatch(request).apply {
                if (paths.any { request.path!!.startsWith(it) }) setBodyDelay(500, TimeUnit.MILLISECONDS)
            }
        }
    }

    /**
     * A procedure with car9 weighed at 1500 kg, and an inspection with deduction 20000 and
     * netWorth 88800. Read-only screens show these as 200.00 and 888.00.
     */
    private val residualDetail = data("""{"procedures":{"car":{"id":"car9"},"weighInfo":{"suttleWeight":"1500"}},
        "initialInspection":{"createUserName":"赵六","deductionAmount":"20000","netWorth":"88800"}}""")

    /**
     * Two cars for the picker; the tests choose row 1, car9 with procedureId pr2.
     */
    private val feeCars = page("""{"procedureId":"pr1","carId":"car8","carNumber":"京B8","vin":"V8","weighInfo":{"suttleWeight":"1000"}}""",
        """{"procedureId":"pr2","carId":"car9","carNumber":"京B9","vin":"V9","weighInfo":{"suttleWeight":"1500.00"},"meetPerson":"钱八"}""")

    /**
     * Finds a view in row 0 of a screen's mDataRv, the header row.
     */
    private fun header(screen: Activity, id: Int) = row(screen.findViewById(R.id.mDataRv), 0).findViewById<View>(id)

    /** From the list's add button: the pricing dialog (by ton, 1000 yuan), then a car whose residual value is assessed. */
    private fun carFeeFormWithACar(): AddCarFeeApplyActivity {
        // Routes an empty list, the car picker, the residual detail and one payee account a5 whose
        // bizObj is customer c7.
        test.route(mapOf(HttpUrl.GET_FEE_APPLIED_LIST to page(), HttpUrl.GET_CAR_FEE_APPLY_CAR_LIST to feeCars,
            HttpUrl.GET_RESIDUAL_DETAIL to residualDetail, HttpUrl.GET_ACCOUNT_LIST to page(
                """{"id":"a5","accountName":"李四","bankName":"工商银行","bankBranch":"东城支行","bankAccount":"6222","accountType":"1",
                    "bizObj":{"id":"c7","bizName":"李四","contact":"13800000000","idCard":"110101"}}""")))
        // The residual detail arrives late, so the residual screen is laid out and waited on
        // before its values come in.
        slow(HttpUrl.GET_RESIDUAL_DETAIL)
        test.click(Robolectric.buildActivity(CarFeeApplyListActivity::class.java).setup().get().findViewById(R.id.mAddBtn))
        val form = open(AddCarFeeApplyActivity::class.java)
        // single() fails unless exactly one pricing dialog is showing when the form opens.
        val pricing = form.supportFragmentManager.fragments.filterIsInstance<ConfirmCarFeeApplyDialog>().single().requireView()
        test.click(pricing.findViewById(R.id.mCostType))
        // The first cost type prices per ton, as the header text checked below shows.
        pick(0)
        type(pricing.findViewById(R.id.mCostPrice), "1000")
        test.click(pricing.findViewById(R.id.mConfirmBtn))
        // A confirm prompt follows the dialog's own confirm button.
        confirmDialog()
        assertEquals("1000 元/吨", right(header(form, R.id.mCostPrice)))

        test.click(row(form.findViewById(R.id.mDataRv), 1).findViewById(R.id.mAddBtn))
        val chooser = open(ChooseCarFeeApplyCarActivity::class.java)
        // Choosing row 1, car9 (pr2), opens the residual screen before the car joins the
        // application.
        test.click(row(chooser.findViewById(R.id.mDataRv), 1))
        val residual = open(AddResidualValueActivity::class.java)
        laidOut(residual.findViewById(R.id.mDataRv))
        waitFor { header(residual, R.id.mCarTotalPrice).findViewById<EditText>(R.id.mCommonInput).text.isNotEmpty() }
        // 1500 kg at 1000 yuan per ton gives 1500.00.
        assertEquals("1500.00", header(residual, R.id.mCarTotalPrice).findViewById<EditText>(R.id.mCommonInput).text.toString())
        // 1300.00 equals 1500.00 less 200.00, the inspection's deduction of 20000 in hundredths.
        assertEquals("1300.00", header(residual, R.id.mCarPriceInput).findViewById<EditText>(R.id.mCommonInput).text.toString())
        // A discount of 300 replaces that, leaving 1200.00 for the car.
        type(header(residual, R.id.mCarDiscountInput), "300")
        test.click(residual.findViewById(R.id.mConfirmBtn))
        waitFor { residual.isFinishing }
        // Saving the assessment also finishes the car picker.
        assertTrue(chooser.isFinishing)
        destroyFinished()
        return form
    }

    @Test
    fun aCarChosenForACarFeeIsAssessedThenJoinsTheApplication() {
        val form = carFeeFormWithACar()
        val all = requests()
        // The residual detail was requested by procedureId pr2.
        assertTrue(all.any { it.path == HttpUrl.GET_RESIDUAL_DETAIL + "pr2" })
        val assessed = json(all.sent(HttpUrl.ADD_RESIDUAL))
        // netWorth 120000 and deductionAmount 30000 are 1200.00 and 300.00 in hundredths.
        assertEquals(listOf("pr2", "120000", "30000"), listOf("residualValueId", "netWorth", "deductionAmount").map { assessed[it].asString })
        val car = row(form.findViewById(R.id.mDataRv), 1)
        assertEquals("京B9", right(car.findViewById(R.id.mItemName)))
        assertEquals("1200.00 元", right(car.findViewById(R.id.mItemResidual)))
        // The car row shows the residual value of 1200.00 and the price of 1500.00, weight times
        // unit price.
        assertEquals("1500.00 元", right(car.findViewById(R.id.mItemPrice)))

        // Row 2's add button picks another car; choosing car9 again must be refused by its VIN.
        test.click(row(form.findViewById(R.id.mDataRv), 2).findViewById(R.id.mAddBtn))
        test.click(row(open(ChooseCarFeeApplyCarActivity::class.java).findViewById(R.id.mDataRv), 1))
        assertEquals("车辆VIN : V9已存在,请重新选择", dialogMessage())
        // No screen starts for the duplicate car.
        assertEquals(null, test.nextStarted())
    }

    @Test
    fun aCarFeeApplicationIsSubmittedToThePayeeChosenByName() {
        val form = carFeeFormWithACar()
        val name = header(form, R.id.mUserNameInput)
        // Typing part of a name and then tapping the field searches accounts by it; the query's
        // key parameter holds the typed text, URL-encoded.
        type(name, "李")
        test.click(name)
        val accounts = open(ChooseCarFeeApplyAccountActivity::class.java)
        test.click(row(accounts.findViewById(R.id.mDataRv), 0))
        assertTrue(accounts.isFinishing)
        // Choosing account a5 fills in its bank account, 6222.
        assertEquals("6222", header(form, R.id.mBankAccount).findViewById<EditText>(R.id.mCommonInput).text.toString())
        test.click(form.findViewById(R.id.mConfirmBtn))
        waitFor { form.isFinishing }

        val all = requests()
        val asked = all.last { it.path!!.startsWith(HttpUrl.GET_ACCOUNT_LIST) }.path!!
        assertTrue(asked, asked.startsWith(HttpUrl.GET_ACCOUNT_LIST + "page") && asked.contains("key=%E6%9D%8E"))
        val apply = json(all.sent(HttpUrl.ADD_CAR_FEE_APPLY))["costApplyV2"].asJsonObject
        // customerId c7 comes from the account's bizObj, and salesMode 1 is the per-ton pricing
        // chosen in the dialog. unitPrice 100000 is 1000 yuan, and amount 150000 is 1.5 tons times
        // 1000. paymentAmount equals the residual value of 120000.
        assertEquals(listOf("c7", "李四", "6222", "1", "1", "100000", "150000", "120000", "30000", "120000"),
            listOf("customerId", "customerName", "bankAccount", "accountType", "salesMode", "unitPrice", "amount",
                "residualValueAmount", "residualDeductAmount", "paymentAmount").map { apply[it].asString })
        assertEquals("提交成功", toast())
    }

    @Test
    fun aCompletedResidualTaskOpensReadOnly() {
        test.route(mapOf(HttpUrl.GET_RESIDUAL_LIST to page("""{"residualValueId":"r1","carNumber":"京C1"}""", """{"residualValueId":"r2"}"""),
            HttpUrl.GET_RESIDUAL_DETAIL to residualDetail))
        slow(HttpUrl.GET_RESIDUAL_DETAIL)
        val list = Robolectric.buildActivity(ResidualValueListActivity::class.java).setup().get()
        test.click(list.findViewById(R.id.rbTabComplete))
        // Row 0 is r1, so its detail is requested by that id.
        test.click(row(list.findViewById(R.id.mDataRv), 0))
        val asked = requests().last().path!!
        // The completed tab sends status=1 in the list query.
        assertTrue(asked, asked.startsWith(HttpUrl.GET_RESIDUAL_LIST) && asked.contains("status=1&"))

        val task = open(AddResidualValueActivity::class.java)
        laidOut(task.findViewById(R.id.mDataRv))
        waitFor { header(task, R.id.mCarPriceInput).findViewById<EditText>(R.id.mCommonInput).text.isNotEmpty() }
        assertEquals(HttpUrl.GET_RESIDUAL_DETAIL + "r1", requests().last().path)
        // Read-only mode shows the inspection's netWorth 88800 and deduction 20000 as 888.00 and
        // 200.00; it does not recompute them from the weight.
        assertEquals("888.00", header(task, R.id.mCarPriceInput).findViewById<EditText>(R.id.mCommonInput).text.toString())
        assertEquals("200.00", header(task, R.id.mCarDiscountInput).findViewById<EditText>(R.id.mCommonInput).text.toString())
        // A completed task shows no buttons.
        assertEquals(View.GONE, task.findViewById<View>(R.id.mButtonLay).visibility)
    }

    @Test
    fun aResidualTaskWithoutInspectionOpens() {
        // This detail has no initialInspection object.
        test.route(mapOf(HttpUrl.GET_RESIDUAL_LIST to page("""{"residualValueId":"r1","carNumber":"京C1"}"""),
            HttpUrl.GET_RESIDUAL_DETAIL to data("""{"procedures":{"car":{"id":"car9"},"weighInfo":{"suttleWeight":"1500"}}}""")))
        slow(HttpUrl.GET_RESIDUAL_DETAIL)
        val list = Robolectric.buildActivity(ResidualValueListActivity::class.java).setup().get()
        test.click(list.findViewById(R.id.rbTabComplete))
        test.click(row(list.findViewById(R.id.mDataRv), 0))

        val task = open(AddResidualValueActivity::class.java)
        laidOut(task.findViewById(R.id.mDataRv))
        val desc = header(task, R.id.mDescTxt) as TextView
        // The weight text appearing shows the detail was applied even without an inspection.
        waitFor { desc.text.contains("1500 KG") }
        assertTrue(desc.text.toString(), desc.text.contains("过磅重量 : 1500 KG"))
        assertEquals(View.GONE, task.findViewById<View>(R.id.mButtonLay).visibility)
    }

    // --- advance collections from dealers, refunds and their audit ---

    private val member = page("""{"id":"m1","name":"宏达回收"}""", """{"id":"m2","name":"顺发"}""")

    /**
     * Balances in hundredths: total 500000, available 400000 and blocked 100000, which the screens
     * show as 5000.00 and 4000.00.
     */
    private val balance = data("""{"accountBalance":{"balancePrice":"500000","availableBalance":"400000","blockedBalances":"100000"}}""")

    /**
     * A receipt for dealer m1 with two payers whose amounts add up to 150000, the applied amount.
     */
    private val collection = data("""{"dealerId":"m1","dealerName":"宏达回收","makerName":"张三","applyTime":"2026-12-01","applyAmount":"150000",
        "dealerPayList":[{"payAccountName":"王五","amount":"100000"},{"payAccountName":"赵六","amount":"50000"}],
        "prepayment":{"companySubject":"本公司","payMode":"1","amount":"150000"}}""")

    /**
     * Two log entries; the detail screens list them as two footer rows.
     */
    private val logs = data("""[{"name":"张三","title":"创建"},{"name":"李四","title":"审核"}]""")

    /**
     * R1 with status 0 as row 0, and R2 with status 3 as row 1.
     */
    private val collections = page("""{"receiptNo":"R1","status":"0"}""", """{"receiptNo":"R2","status":"3"}""")

    /**
     * Finds the one view in the latest dialog window whose text matches the literal below and taps
     * it; single() fails if no view or several views match.
     */
    private fun submitPicker() {
        test.idleUntil { true }
        val bar = ShadowDialog.getLatestDialog().window!!.decorView
        val views = ArrayList<View>().also { bar.findViewsWithText(it, "确定", View.FIND_VIEWS_WITH_TEXT) }
        test.click(views.single())
    }

    /**
     * Text of a TextView found by id inside a row.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun advanceCollectionsFilterAndShowTheirDetailWithLog() {
        test.route(mapOf(HttpUrl.GET_ADVANCE_COLLECTION_LIST to collections, HttpUrl.GET_ADVANCE_COLLECTION_DETAIL to collection,
            HttpUrl.GET_LOG_LIST to logs))
        val list = Robolectric.buildActivity(AdvanceCollectionListActivity::class.java).setup().get()
        // This tab sends status=2& together with isOnCache=false in the list query.
        test.click(list.findViewById(R.id.mStatus4))
        // Row 1 is R2, so the detail and the log are requested for R2.
        test.click(row(list.findViewById(R.id.mDataRv), 1))
        val asked = requests().last().path!!
        assertTrue(asked, asked.startsWith(HttpUrl.GET_ADVANCE_COLLECTION_LIST) && asked.contains("status=2&") && asked.contains("isOnCache=false"))

        val detail = open(AdvanceCollectionDetailActivity::class.java)
        val rv = detail.findViewById<RecyclerView>(R.id.mDataRv)
        waitFor { rv.adapter!!.itemCount >= 3 }
        val header = row(rv, 0)
        assertTrue(text(header, R.id.mSupplyLay).contains("客户 : 宏达回收"))
        // The applied 150000 shows as 1500.00.
        assertEquals("1500.00 元", right(header.findViewById(R.id.mTotalMoney)))
        // The header lists the detail's two payers.
        assertEquals(2, header.findViewById<RecyclerView>(R.id.mHeaderRv).adapter!!.itemCount)
        // The footer row is reachable only after layout, which is redone on each check until both
        // log rows are in.
        waitFor { laidOut(rv).findViewById<RecyclerView>(R.id.mFooterRv).adapter!!.itemCount == 2 }
        val all = requests()
        assertTrue(all.any { it.path == HttpUrl.GET_ADVANCE_COLLECTION_DETAIL + "R2" })
        // The log request carries the receipt number in its JSON body, not in its path.
        assertTrue(json(all.sent(HttpUrl.GET_LOG_LIST)).toString().contains("R2"))
    }

    @Test
    fun anAdvanceCollectionIsRecordedFromTwoPayersIntoACompanyAccount() {
        test.route(mapOf(HttpUrl.GET_ADVANCE_COLLECTION_LIST to page(), HttpUrl.GET_MEMBER_LIST to member, HttpUrl.GET_MEMBER_BALANCE to balance,
            HttpUrl.GET_COMPANY_ACCOUNT_LIST to page("""{"id":"ca1","companySubject":"本公司","payAccount":"6217","payBank":"建设银行"}""")))
        test.click(Robolectric.buildActivity(AdvanceCollectionListActivity::class.java).setup().get().findViewById(R.id.mAddBtn))
        val form = open(AddAdvanceCollectionActivity::class.java)
        val rv = form.findViewById<RecyclerView>(R.id.mDataRv)
        val header = row(rv, 0)
        test.click(header.findViewById(R.id.mSupplyLay))
        val members = open(MemberListActivity::class.java)
        test.click(row(members.findViewById(R.id.mDataRv), 0))
        destroyFinished()
        // Choosing dealer m1 loads its balance; the total of 500000 shows as 5000.00.
        waitFor { text(header, R.id.mTotalMoney1).isNotEmpty() }
        assertEquals("5000.00", text(header, R.id.mTotalMoney1))
        test.click(header.findViewById(R.id.mReceiveTime))
        // Confirms the date picker without changing it.
        submitPicker()
        val payers = header.findViewById<RecyclerView>(R.id.mHeaderRv)
        // Each tap on mHeaderAdd adds a payer row; the rows are filled in order.
        test.click(header.findViewById(R.id.mHeaderAdd))
        type(row(payers, 0).findViewById(R.id.mItemName), "王五")
        type(row(payers, 0).findViewById(R.id.mItemPrice), "800")
        test.click(header.findViewById(R.id.mHeaderAdd))
        type(row(payers, 1).findViewById(R.id.mItemName), "赵六")
        type(row(payers, 1).findViewById(R.id.mItemPrice), "200")
        // Submitting without a receiving account stops on an alert.
        test.click(row(rv, 1).findViewById(R.id.mConfirmBtn))
        assertEquals("请选择收款账户", dialogMessage())

        test.click(header.findViewById(R.id.mAccountName))
        val accounts = open(CompanyAccountListActivity::class.java)
        test.click(row(accounts.findViewById(R.id.mDataRv), 0))
        destroyFinished()
        test.click(row(rv, 1).findViewById(R.id.mItemType))
        // Takes the first payment mode, which is sent as payMode 1.
        pick(0)
        test.click(row(rv, 2).findViewById(R.id.mConfirmBtn))
        waitFor { form.isFinishing }

        val all = requests()
        assertTrue(all.any { it.path == HttpUrl.GET_MEMBER_BALANCE + "m1" })
        val body = json(all.sent(HttpUrl.ADD_ADVANCE_COLLECTION))
        // applyAmount 100000 is the payers' 800 plus 200 yuan in hundredths.
        assertEquals(listOf("m1", "100000"), listOf(body["dealerId"].asString, body["applyAmount"].asString))
        assertEquals(listOf("王五" to "80000", "赵六" to "20000"),
            body["dealerPayList"].asJsonArray.map { it.asJsonObject["payAccountName"].asString to it.asJsonObject["amount"].asString })
        val into = body["prepayment"].asJsonObject
        assertEquals(listOf("ca1", "1", "100000"), listOf("collectionAccountId", "payMode", "amount").map { into[it].asString })
        assertEquals("提交成功", toast())
    }

    @Test
    fun refundsFilterAndShowTheirDetailWithTheDealersBalance() {
        test.route(mapOf(HttpUrl.GET_ADVANCE_COLLECTION_LIST to collections, HttpUrl.GET_ADVANCE_COLLECTION_DETAIL to collection,
            HttpUrl.GET_LOG_LIST to logs, HttpUrl.GET_MEMBER_BALANCE to balance))
        val list = Robolectric.buildActivity(AdvanceCollectionReturnListActivity::class.java).setup().get()
        // This tab sends status=3& together with isOnCache=true.
        test.click(list.findViewById(R.id.mStatus5))
        test.click(row(list.findViewById(R.id.mDataRv), 0))
        val asked = requests().last().path!!
        assertTrue(asked, asked.contains("status=3&") && asked.contains("isOnCache=true"))

        val detail = open(AdvanceCollectionDetailReturnActivity::class.java)
        val header = row(detail.findViewById(R.id.mDataRv), 0)
        waitFor { text(header, R.id.mTotalMoney1).isNotEmpty() }
        assertEquals("预收款退款单详情", detail.findViewById<TitleBar>(R.id.mTitleLay).title.toString())
        // The availableBalance of 400000 shows as 4000.00.
        assertEquals("4000.00", text(header, R.id.mAvailableMoney1))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.mButtonLay).visibility)
        // Both the receipt R1 and dealer m1's balance were requested.
        assertTrue(requests().map { it.path }.containsAll(listOf(HttpUrl.GET_ADVANCE_COLLECTION_DETAIL + "R1", HttpUrl.GET_MEMBER_BALANCE + "m1")))
    }

    @Test
    fun aRefundIsRequestedToTheDealersAccount() {
        test.route(mapOf(HttpUrl.GET_ADVANCE_COLLECTION_LIST to page(), HttpUrl.GET_MEMBER_LIST to member, HttpUrl.GET_MEMBER_BALANCE to balance,
            HttpUrl.GET_MEMBER_ACCOUNT_LIST to page("""{"id":"ma1","accountName":"宏达回收","bankAccount":"6230","bankName":"招商银行","accountType":"2"}""")))
        test.click(Robolectric.buildActivity(AdvanceCollectionReturnListActivity::class.java).setup().get().findViewById(R.id.mAddBtn))
        val form = open(AddAdvanceCollectionReturnActivity::class.java)
        val rv = form.findViewById<RecyclerView>(R.id.mDataRv)
        val header = row(rv, 0)
        test.click(header.findViewById(R.id.mAccountName))
        // Choosing the account before the dealer is refused.
        assertEquals("请先选择经销商", dialogMessage())
        test.click(header.findViewById(R.id.mSupplyLay))
        // Row 1 is dealer m2, so the account list is requested for m2.
        test.click(row(open(MemberListActivity::class.java).findViewById(R.id.mDataRv), 1))
        destroyFinished()
        test.click(header.findViewById(R.id.mAccountName))
        test.click(row(open(MemberAccountListActivity::class.java).findViewById(R.id.mDataRv), 0))
        destroyFinished()
        // 300 yuan becomes 30000, both as the applied amount and as the amount for the target
        // account.
        type(row(rv, 1).findViewById(R.id.mItemPrice), "300")
        test.click(row(rv, 2).findViewById(R.id.mConfirmBtn))
        waitFor { form.isFinishing }

        val all = requests()
        assertTrue(all.any { it.path!!.startsWith(HttpUrl.GET_MEMBER_ACCOUNT_LIST + "m2") })
        val body = json(all.sent(HttpUrl.ADD_ADVANCE_COLLECTION_RETURN))
        assertEquals(listOf("m2", "30000"), listOf(body["dealerId"].asString, body["applyAmount"].asString))
        val to = body["dealerPay"].asJsonObject
        assertEquals(listOf("ma1", "6230", "30000"), listOf("payAccountId", "payAccount", "amount").map { to[it].asString })
        assertEquals("提交成功", toast())
    }

    /**
     * Routes shared by the two refund-audit tests.
     */
    private fun refundAuditList(): AdvanceCollectionAuditListActivity {
        test.route(mapOf(HttpUrl.GET_ADVANCE_COLLECTION_LIST to collections, HttpUrl.GET_ADVANCE_COLLECTION_DETAIL to collection,
            HttpUrl.GET_LOG_LIST to logs, HttpUrl.GET_MEMBER_BALANCE to balance))
        return Robolectric.buildActivity(AdvanceCollectionAuditListActivity::class.java).setup().get()
    }

    @Test
    fun refundsToAuditOpenReadOnlyOnceAudited() {
        val list = refundAuditList()
        // This button sends status=0& in the list query.
        test.click(list.findViewById(R.id.btn3))
        test.click(row(list.findViewById(R.id.mDataRv), 1))
        val asked = requests().last().path!!
        assertTrue(asked, asked.contains("status=0&") && asked.contains("isOnCache=true"))
        // Both rows get the same detail answer, so whether the buttons show depends on the row
        // picked. R2 (status 3) opens read-only, and R1 (status 0) opens with buttons.
        assertEquals(View.GONE, open(AdvanceCollectionDetailAuditActivity::class.java).findViewById<View>(R.id.mButtonLay).visibility)
        test.click(row(list.findViewById(R.id.mDataRv), 0))
        assertEquals(View.VISIBLE, open(AdvanceCollectionDetailAuditActivity::class.java).findViewById<View>(R.id.mButtonLay).visibility)
    }

    @Test
    fun aRefundIsAuditedAfterRefreshingTheBalance() {
        test.click(row(refundAuditList().findViewById(R.id.mDataRv), 0))
        val audit = open(AdvanceCollectionDetailAuditActivity::class.java)
        val header = row(audit.findViewById(R.id.mDataRv), 0)
        waitFor { text(header, R.id.mTotalMoney1).isNotEmpty() }
        // Counts toasts so far, so the wait below ends on the refresh's toast and not on an
        // earlier one.
        val toasts = ShadowToast.shownToastCount()
        test.click(header.findViewById(R.id.mRefreshBtn))
        waitFor { ShadowToast.shownToastCount() > toasts }
        assertEquals("更新成功", toast())
        // m1's balance is requested twice: once when the detail loads and once for the refresh.
        assertEquals(2, requests().count { it.path == HttpUrl.GET_MEMBER_BALANCE + "m1" })
        test.click(audit.findViewById(R.id.mConfirmBtn))
        waitFor { audit.isFinishing }

        val body = json(requests().sent(HttpUrl.AUDIT_ADVANCE_COLLECTION))
        // Approving R1 sends status 3.
        assertEquals(listOf("R1", "3"), listOf(body["receiptNo"].asString, body["status"].asString))
        assertEquals("操作成功", toast())
    }

    // --- purchase-contract audits ---

    private fun contractAudits(): AuditListActivity {
        // Audit au1 whose content has invoice true, advance false and two contract cars.
        val detail = data("""{"id":"au1","content":{"status":"6","custName":"李四","custContact":"13800000000","name":"一号采购","code":"CG1",
            "amount":"150000","signTime":"2026-12-01 10:00:00","advance":false,"invoice":true,"invoiceInfo":{"header":"李四公司","taxNum":"91110"},
            "contractCars":[{"id":"car1","carNumber":"京A1"},{"id":"car2","carNumber":"京A2"}]}}""")
        // Row 0 is au1 with status 0, and row 1 is au2 with status 1.
        test.route(mapOf(HttpUrl.GET_AUDIT_LIST to page("""{"id":"au1","status":"0"}""", """{"id":"au2","status":"1"}"""),
            HttpUrl.GET_AUDIT_DETAIL to detail))
        return Robolectric.buildActivity(AuditListActivity::class.java).setup().get()
    }

    @Test
    fun contractAuditsFilterByStatusAndOpenReadOnlyOnceDone() {
        val list = contractAudits()
        // On this list mStatus3 sends status=1, whereas on the applied-fee list it sends status=2.
        test.click(list.findViewById(R.id.mStatus3))
        test.click(row(list.findViewById(R.id.mDataRv), 1))
        val asked = requests().last().path!!
        assertTrue(asked, asked.startsWith(HttpUrl.GET_AUDIT_LIST) && asked.contains("status=1"))
        // Row 1 (au2, status 1) gets the same detail answer as au1, but its detail opens without
        // buttons.
        assertEquals(View.GONE, open(AuditDetailActivity::class.java).findViewById<View>(R.id.mButtonLay).visibility)
    }

    @Test
    fun aContractAuditIsRejected() {
        test.click(row(contractAudits().findViewById(R.id.mDataRv), 0))
        val audit = open(AuditDetailActivity::class.java)
        val rv = audit.findViewById<RecyclerView>(R.id.mDataRv)
        // Waits for at least five rows before reading the footer at position 3.
        waitFor { rv.adapter!!.itemCount >= 5 }
        assertEquals("李四", right(row(rv, 0).findViewById(R.id.mUserName)))
        val footer = row(rv, 3)
        // mHasInvoice follows invoice true, and mHasPrepay follows advance false.
        assertEquals(listOf(true, false), listOf(R.id.mHasInvoice, R.id.mHasPrepay).map { footer.findViewById<CompoundButton>(it).isChecked })
        assertEquals(View.VISIBLE, audit.findViewById<View>(R.id.mButtonLay).visibility)
        // The save button rejects here, sending AUDIT_REJECT for au1.
        test.click(audit.findViewById(R.id.mSaveBtn))
        waitFor { audit.isFinishing }

        val all = requests()
        // Request 0 is the list and request 1 is the detail for au1.
        assertEquals(HttpUrl.GET_AUDIT_DETAIL + "au1", all[1].path)
        assertEquals("au1", json(all.sent(HttpUrl.AUDIT_REJECT))["id"].asString)
        assertEquals("操作成功", toast())
    }

    @Test
    fun aRejectedCarFeeIsResubmittedFromItsDetail() {
        // A rejected application (checkStatus 2) with salesMode 2, unitPrice 50000 and two
        // handover images in one comma-separated string.
        val detail = data("""{"costApplyV2":{"checkStatus":"2","customerId":"c7","customerName":"李四","customerContact":"13800000000",
            "salesMode":"2","unitPrice":"50000","accountType":"1","bankAccount":"6222","handoverImage":"http://files/a.jpg,http://files/b.jpg"},
            "costPayV2":[{"carId":"car1","carNumber":"京A1","vin":"V1","weight":"1000","residualValueAmount":"40000"}]}""")
        test.route(mapOf(HttpUrl.GET_FEE_APPLIED_LIST to carFees, HttpUrl.GET_FEE_APPLIED_DETAIL to detail))
        test.click(row(Robolectric.buildActivity(CarFeeApplyListActivity::class.java).setup().get().findViewById(R.id.mDataRv), 0))
        val screen = open(AddCarFeeApplyDetailActivity::class.java)
        // Both buttons show until the detail is answered.
        waitFor { screen.findViewById<View>(R.id.mConfirmBtn).visibility == View.GONE }
        // Once the detail is in, only the add button remains; it resubmits the application.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.mAddBtn).visibility)
        test.click(screen.findViewById(R.id.mAddBtn))
        // Resubmitting finishes the detail screen at once.
        assertTrue(screen.isFinishing)

        val form = open(AddCarFeeApplyActivity::class.java)
        // No pricing dialog opens, because the pricing comes from the rejected application.
        assertTrue(form.supportFragmentManager.fragments.none { it is ConfirmCarFeeApplyDialog })
        // Under salesMode 2, the unit price of 50000 shows as 500.00 with that mode's unit.
        assertEquals("500.00 元/台", right(header(form, R.id.mCostPrice)))
        assertEquals("李四", header(form, R.id.mUserNameInput).findViewById<EditText>(R.id.mCommonInput).text.toString())
        // Row 1 lists the car from the rejected application.
        assertEquals("京A1", right(row(form.findViewById(R.id.mDataRv), 1).findViewById(R.id.mItemName)))
        // the two handover photos, then the add cell
        assertEquals(3, row(form.findViewById(R.id.mDataRv), 2).findViewById<RecyclerView>(R.id.mFooterRv).adapter!!.itemCount)
    }
}
