package net.rennetec.dismantling

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.ypx.imagepicker.activity.PickerHostActivity
import net.rennetec.dismantling.data.entity.HomeBtnEntity
import net.rennetec.dismantling.interfaces.IHomeMenuClickListener
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.ui.activity.*
import net.rennetec.dismantling.widget.ClearEditText
import net.rennetec.dismantling.widget.CommonInputItem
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

/** Area B, jobs 1-37: customers, cars, brands, accounts, purchase contracts, members, leads and quotes. */
@RunWith(RobolectricTestRunner::class)
class AreaBCustomerJobsTest {
    private val test = TestServer()
    private val log = mutableListOf<RecordedRequest>()
    private val bodies = mutableMapOf<RecordedRequest, String>()

    @After
    fun tearDown() = test.shutdown()

    private fun page(vararg rows: String) = """{"code":0,"pageInfo":{"total":${rows.size}},"data":[${rows.joinToString(",")}]}"""
    private fun ok(data: String) = """{"code":0,"data":$data}"""

    /** Every request the app has sent so far, oldest first. */
    private fun sent(): List<RecordedRequest> {
        while (log.size < test.server.requestCount) log += test.server.takeRequest()
        return log
    }
    private fun sent(path: String) = sent().filter { it.path!!.startsWith(path) }
    private fun last(path: String): RecordedRequest {
        test.idleUntil { sent(path).isNotEmpty() }
        return sent(path).last()
    }
    private fun RecordedRequest.query(name: String) = requestUrl!!.queryParameter(name)
    private fun RecordedRequest.json() = JSONObject(bodies.getOrPut(this) { body.readUtf8() })

    /** The home menu's click handler with the button's itemId; the screen it starts is launched. */
    private fun <T : Activity> fromMenu(itemId: String, cls: Class<T>): T {
        val host = Robolectric.buildActivity(CarTypeListActivity::class.java).create().get()
        val adapter = object : BaseQuickAdapter<HomeBtnEntity, BaseViewHolder>(0, mutableListOf(HomeBtnEntity().apply { this.itemId = itemId })) {
            override fun convert(holder: BaseViewHolder, item: HomeBtnEntity) {}
        }
        IHomeMenuClickListener(host, null).onItemClick(adapter, View(host), 0)
        return open(cls)
    }

    private fun <T : Activity> open(cls: Class<T>): T {
        val intent = test.nextStarted()
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().also { screens[it.get()] = it }.get()
    }
    private val screens = mutableMapOf<Activity, ActivityController<out Activity>>()
    /** The user leaves the screen with back: it is destroyed. */
    private fun close(a: Activity) = screens.getValue(a).pause().stop().destroy()

    private fun rows(list: RecyclerView) = list.apply { measure(0, 0); layout(0, 0, 1080, 5000) }
    private fun row(list: RecyclerView, position: Int): View {
        test.idleUntil { (list.adapter?.itemCount ?: 0) > position }
        return rows(list).findViewHolderForAdapterPosition(position)!!.itemView
    }
    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.mDataRv)
    private fun rv(v: View) = v.findViewById<RecyclerView>(R.id.mDataRv)

    private fun left(item: View) = item.findViewById<TextView>(R.id.mCommonLeftTxt).text.toString()
    private fun right(item: View) = item.findViewById<TextView>(R.id.mCommonRightTxt).text.toString()
    private fun View.left(id: Int) = left(findViewById(id))
    private fun View.right(id: Int) = right(findViewById(id))
    private fun View.type(id: Int, text: String) = findViewById<CommonInputItem>(id).input.setText(text)
    private fun Activity.type(id: Int, text: String) = window.decorView.type(id, text)
    private fun View.tap(id: Int) = test.click(findViewById(id))
    private fun Activity.tap(id: Int) = test.click(findViewById(id))

    private fun search(a: Activity, key: String) {
        val input = a.findViewById<ClearEditText>(R.id.mSearchInput).findViewById<EditText>(R.id.mInput)
        input.setText(key)
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        else -> ""
    }
    private fun toast(): String = ShadowToast.getLatestToast()?.view?.let { texts(it) } ?: ShadowToast.getTextOfLatestToast() ?: ""
    private fun awaitToast(text: String) = test.idleUntil { toast().contains(text) }
    private fun alert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    private fun message() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    private fun confirm() = test.click(alert().getButton(DialogInterface.BUTTON_POSITIVE))

    /** Taps an entry of the latest list dialog (SmartShow ClickListDialog) by its text. */
    private fun choose(text: String) {
        val list = findList(ShadowDialog.getLatestDialog().window!!.decorView)!!
        val position = (0 until list.adapter.count).first { list.adapter.getView(it, null, list).let(::texts).contains(text) }
        list.performItemClick(null, position, 0)
    }
    private fun findList(v: View): ListView? = when (v) {
        is ListView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findList(v.getChildAt(it)) }
        else -> null
    }

    /** Confirms the latest picker dialog (time or options) at its first values. */
    private fun pick() {
        test.click(findText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!)
    }
    private fun findText(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
        else -> null
    }

    /** Answers the image picker the app started with one photo file. */
    private fun pickPhoto() {
        val host = Robolectric.buildActivity(PickerHostActivity::class.java, test.nextStarted()).setup().get()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val request = shadowOf(host).nextStartedActivityForResult
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val customer1 = """{"id":"c1","name":"张三","contact":"13800000001","corStatus":"合作中"}"""
    private val customer2 = """{"id":"c2","name":"李四","contact":"13800000002","corStatus":"未合作"}"""
    private val customerDetail = ok(
        """{"id":"c2","name":"李四","contact":"13800000002","gender":"男","sex":"1","idCard":"110101","chargeUserName":"王五",
        "createUserName":"赵六","createTime":"2026-12-01","updateTime":"2026-12-02","receipts":[{"id":"a1","accountName":"李四","bankAccount":"6222000011112222","bankName":"工商银行"},{"id":"a2","accountName":"李四","bankAccount":"6222000033334444","bankName":"农业银行"}]}"""
    )

    // Job 1: customer list from the home menu, filter and search, row to detail.
    @Test
    fun customerListFiltersSearchesAndOpensTheDetail() {
        test.route(mapOf(HttpUrl.GET_CUSTOMER_LIST to page(customer1, customer2)))
        val list = fromMenu("1", CustomerListActivity::class.java)
        assertTrue(left(row(rv(list), 1).findViewById(R.id.mItemName)).startsWith("李四"))
        assertEquals("", last(HttpUrl.GET_CUSTOMER_LIST).query("status"))
        list.findViewById<RadioButton>(R.id.mStatus3).isChecked = true
        assertEquals("1", last(HttpUrl.GET_CUSTOMER_LIST).query("status"))
        search(list, "李")
        test.idleUntil { sent(HttpUrl.GET_CUSTOMER_LIST).last().query("key") == "李" }
        assertEquals("1", last(HttpUrl.GET_CUSTOMER_LIST).query("status"))

        test.click(row(rv(list), 1))
        assertEquals("c2", test.nextStarted().getStringExtra(CustomerDetailActivity.CUSTOMER_ID))
    }

    // Job 2: the car form chooses its customer on the customer list in choose mode.
    @Test
    fun theCarFormChoosesItsCustomerFromAllCustomers() {
        test.route(mapOf(HttpUrl.GET_CUSTOMER_LIST_ALL to page(customer1, customer2), HttpUrl.GET_CAR_LIST to page(car1, car2)))
        val form = fromMenu("3", CarListActivity::class.java).also { it.tap(R.id.mAddBtn) }.let { open(AddCustomerCarActivity::class.java) }
        val header = row(rv(form), 0)
        header.tap(R.id.mUserName)
        val list = open(CustomerListActivity::class.java)
        test.click(row(rv(list), 1))

        assertTrue(list.isFinishing)
        assertEquals("客户信息 : 李四", header.left(R.id.mUserName))
        assertTrue(sent(HttpUrl.GET_CUSTOMER_LIST_ALL).isNotEmpty())
    }

    // Job 3: self delivery chooses its customer on the second picker; a filter change reloads from page 1.
    @Test
    fun selfDeliveryChoosesItsCustomerOnTheSecondPicker() {
        test.route(mapOf(HttpUrl.GET_CUSTOMER_LIST_ALL to page(customer1, customer2)))
        val self = fromMenu("11", SelfDeliveryActivity::class.java)
        self.tap(R.id.mCustomerInfo)
        val list = open(ChooseCustomerActivity::class.java)
        val count = row(rv(list), 1).let { rv(list).adapter!!.itemCount }
        list.findViewById<RadioButton>(R.id.mStatus2).isChecked = true
        test.idleUntil { sent(HttpUrl.GET_CUSTOMER_LIST_ALL).size == 2 }
        assertEquals("0", last(HttpUrl.GET_CUSTOMER_LIST_ALL).query("status"))
        test.idleUntil { false }
        assertEquals(count, rv(list).adapter!!.itemCount)

        test.click(row(rv(list), 1))
        assertTrue(list.isFinishing)
        assertEquals("李四", self.window.decorView.right(R.id.mUserName))
        assertEquals("13800000002", self.window.decorView.right(R.id.mUserContact))
    }

    private fun customerDetail(): CustomerDetailActivity {
        test.route(mapOf(
            HttpUrl.GET_CUSTOMER_LIST to page(customer1, customer2), HttpUrl.GET_CUSTOMER_DETAIL to customerDetail,
            HttpUrl.GET_CUSTOMER_CAR_LIST to page(car1, car2)
        ))
        val list = fromMenu("1", CustomerListActivity::class.java)
        test.click(row(rv(list), 1))
        return open(CustomerDetailActivity::class.java).also { screen ->
            test.idleUntil { left(screen.findViewById(R.id.mUserName)) == "李四" }
        }
    }
    private fun tab(screen: FragmentActivity, index: Int): View {
        screen.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(index)!!.select()
        return screen.supportFragmentManager.fragments[index].requireView()
    }

    // Jobs 4, 5, 8: the detail's header, base tab (call the contact) and business tab; the name row edits.
    @Test
    fun customerDetailShowsHeaderBaseAndBusinessTabs() {
        val screen = customerDetail()
        assertEquals(HttpUrl.GET_CUSTOMER_DETAIL + "c2", last(HttpUrl.GET_CUSTOMER_DETAIL).path)
        assertEquals("负责人 : 王五", left(screen.findViewById(R.id.mUserContact)))
        assertEquals("上次更新时间 : 2026-12-02", left(screen.findViewById(R.id.mUserTime)))

        val base = tab(screen, 0)
        assertEquals("110101", base.right(R.id.mUserNumber))
        assertEquals("男", base.right(R.id.mUserGender))
        base.tap(R.id.mUserContact)
        assertEquals("确认拨打\n13800000002?", message())
        confirm()
        assertEquals("tel:13800000002", test.nextStarted().data.toString())

        val business = tab(screen, 3)
        assertEquals("王五", business.right(R.id.mUserName))
        assertEquals("赵六", business.right(R.id.mUserContact))
        assertEquals("2026-12-01", business.right(R.id.mUserTime))

        screen.tap(R.id.mUserName)
        assertEquals("c2", test.nextStarted().getStringExtra(AddCustomerActivity.USER_ID))
    }

    private val car1 = """{"id":"k1","carId":"k1","carNumber":"京A10001","vin":"LSVAA4182E2000001","name":"张三"}"""
    private val car2 = """{"id":"k2","carId":"k2","carNumber":"京A10002","vin":"LSVAA4182E2000002","name":"李四"}"""

    // Job 6: the cars tab asks for the customer's cars once the detail is known, filters, adds a car for the customer.
    @Test
    fun customerCarsTabListsFiltersAndAddsACar() {
        val screen = customerDetail()
        val cars = tab(screen, 1)
        assertEquals("01", last(HttpUrl.GET_CUSTOMER_CAR_LIST + "c2").query("status"))
        assertEquals("未注销(2)", cars.findViewById<RadioButton>(R.id.mStatus1).text.toString())
        row(rv(cars), 1)
        cars.findViewById<RadioButton>(R.id.mStatus2).isChecked = true
        test.idleUntil { sent(HttpUrl.GET_CUSTOMER_CAR_LIST).last().query("status") == "2" }
        assertEquals("2", last(HttpUrl.GET_CUSTOMER_CAR_LIST).query("status"))

        cars.tap(R.id.mAddBtn)
        val form = open(AddCustomerCarActivity::class.java)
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
        assertEquals("6222000033334444", row(rv(form), 1).findViewById<CommonInputItem>(R.id.mBankAccount).inputText)
        close(form)
        accounts.tap(R.id.mAddBtn)
        val blank = open(AddBankAccountActivity::class.java)
        assertEquals("客户信息 : 李四", row(rv(blank), 0).left(R.id.mUserName))
    }

    private fun fillCustomer(form: Activity) {
        val header = row(rv(form), 0)
        header.type(R.id.mUserNameInput, "王小二")
        header.type(R.id.mUserContactInput, "13900000000")
        header.tap(R.id.mUserGender)
        choose("女")
        test.idleUntil { false }
        header.tap(R.id.mUserAddress)
        pick()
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
        form.tap(R.id.mConfirmBtn)
        assertEquals("请输入客户姓名", message())
        fillCustomer(form)
        form.tap(R.id.mNextBtn)

        val body = last(HttpUrl.ADD_CUSTOMER).json()
        assertEquals("王小二", body.getString("name"))
        assertEquals("2", body.getString("sex"))
        assertEquals("北京市-北京市-东城区", body.getString("detailAddress"))
        assertEquals("东城区", body.getString("region"))
        assertEquals("4", body.getString("type"))
        awaitToast("创建成功")
        val car = open(AddCustomerCarActivity::class.java)
        assertEquals("客户信息 : 王小二", row(rv(car), 0).left(R.id.mUserName))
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
        form.tap(R.id.mConfirmBtn)
        assertEquals("请选择客户信息", message())
        row(rv(form), 0).tap(R.id.mUserName)
        test.click(row(open(CustomerListActivity::class.java).let(::rv), 1))
        val car = row(rv(form), 1)
        car.type(R.id.mItemCarNumber, "京A20002")
        car.type(R.id.mItemVin, "LSVAA4182E200009")
        form.tap(R.id.mConfirmBtn)
        assertEquals("请上传承诺书", message())
        car.tap(R.id.mPersonalProxy)
        pickPhoto()
        test.idleUntil { sent(HttpUrl.UPLOAD).isNotEmpty() }
        test.idleUntil { false }
        form.tap(R.id.mConfirmBtn)

        val body = last(HttpUrl.ADD_CAR).json()
        assertEquals("c2", body.getString("custId"))
        assertEquals("京A20002", body.getString("carNumber"))
        assertEquals("LSVAA4182E200009", body.getString("vin"))
        assertEquals("http://img/proxy.jpg", body.getJSONArray("images").getJSONObject(0).getString("name"))
        awaitToast("添加成功")
        val account = open(AddBankAccountActivity::class.java)
        assertEquals("客户信息 : 李四", row(rv(account), 0).left(R.id.mUserName))
    }

    // Job 11: the car list from the menu filters by status and opens a car's detail.
    @Test
    fun carListFiltersAndOpensTheDetail() {
        test.route(mapOf(HttpUrl.GET_CAR_LIST to page(car1, car2)))
        val list = fromMenu("3", CarListActivity::class.java)
        row(rv(list), 1)
        assertEquals("", last(HttpUrl.GET_CAR_LIST).query("status"))
        list.findViewById<RadioButton>(R.id.mStatus3).isChecked = true
        test.idleUntil { sent(HttpUrl.GET_CAR_LIST).last().query("status") == "1" }
        assertEquals("1", last(HttpUrl.GET_CAR_LIST).query("status"))
        test.click(row(rv(list), 1))
        assertEquals("k2", test.nextStarted().getStringExtra(CarDetailActivity.CAR_ID))
    }

    // Job 12: the car detail shows the car and its customer; edit opens the car form on this car.
    @Test
    fun carDetailShowsTheCarAndEditsIt() {
        val detail = ok("""{"car":{"id":"k2","carNumber":"京A10002","vin":"LSVAA4182E2000002","type":"小型轿车","isPurchase":false},
            "customer":{"id":"c2","name":"李四","contact":"13800000002"},"checkPass":false}""")
        test.route(mapOf(HttpUrl.GET_CAR_LIST to page(car1, car2), HttpUrl.GET_CAR_DETAIL to detail))
        val list = fromMenu("3", CarListActivity::class.java)
        test.click(row(rv(list), 1))
        val screen = open(CarDetailActivity::class.java)
        val base = screen.supportFragmentManager.fragments[0].requireView()
        test.idleUntil { base.right(R.id.mCarVin).isNotEmpty() }
        assertEquals(HttpUrl.GET_CAR_DETAIL + "k2", last(HttpUrl.GET_CAR_DETAIL).path)
        assertEquals("京A10002", base.right(R.id.mCarNumber))
        assertEquals("客户信息 : 李四", left(screen.findViewById(R.id.mUserName)))

        base.tap(R.id.mConfirmBtn)
        val form = open(AddCustomerCarActivity::class.java)
        test.idleUntil { sent(HttpUrl.GET_CAR_DETAIL).size == 2 }
        assertEquals("编辑车辆信息", form.findViewById<TextView>(R.id.mConfirmBtn).text.toString())
        screen.tap(R.id.mUserName)
        assertEquals("c2", test.nextStarted().getStringExtra(AddCustomerActivity.USER_ID))
    }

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
        assertEquals("car_type", last(HttpUrl.GET_DICTIONARY_TYPE).query("classcode"))
        row(rv(types), 1)
        search(types, "货车")
        test.idleUntil { rv(types).adapter!!.itemCount == 1 }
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
        val lists = brand.supportFragmentManager.fragments.map { rv(it.requireView()) }
        test.click(row(lists[0], 1))
        test.click(row(lists[1], 0))
        assertEquals("b2", last(HttpUrl.GET_BRAND_MODEL + "?level=1").query("parentId"))
        test.click(row(lists[2], 1))
        assertEquals("s1", last(HttpUrl.GET_BRAND_MODEL + "?level=2").query("parentId"))
        assertTrue(brand.isFinishing)
        assertEquals("大众 - 朗逸 - 1.5L 自动", row(rv(form), 1).right(R.id.mItemBrand))
    }
}
