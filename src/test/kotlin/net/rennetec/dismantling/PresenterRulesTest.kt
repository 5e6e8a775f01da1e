/*
 * Checks that AddBankAccountPresenter validates its input before it sends anything, and only then
 * posts the account to the server. bankView records each callback as a short string in events, so
 * the test can assert both the order of callbacks and how many there were. The server answers
 * {"code":0} to the one request that should be sent.
 */
package net.rennetec.dismantling

import net.rennetec.dismantling.data.request.AddBankAccountReq
import net.rennetec.dismantling.data.response.CheckBankResp
import net.rennetec.dismantling.data.response.CustomerListResp
import net.rennetec.dismantling.mvp.presenter.AddBankAccountPresenter
import net.rennetec.dismantling.mvp.view.AddBankAccountView
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.net.NetError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PresenterRulesTest {
    private val test = TestServer()
    private val events = mutableListOf<String>()

    private val bankView = object : AddBankAccountView {
        override fun onCheckBank(data: CheckBankResp.Data?, currentIndex: Int) {}
        override fun onSuccess(isContinue: Boolean) { events.add("success $isContinue") }
        override fun onNetError(error: NetError?) { events.add("net ${error?.errMsgString}") }
        override fun onCheckError(errMsg: String?) { events.add("check $errMsg") }
        override fun showLoading() {}
        override fun dismissLoading() {}
    }

    @After
    fun tearDown() = test.shutdown()

    /**
     * Builds an account with every field filled in, except the bank name, which the caller chooses
     * and may pass as null.
     */
    private fun account(bankName: String?) = AddBankAccountReq(HttpUrl.ADD_BANK_ACCOUNT).apply {
        accountName = "张三"; bankAccount = "6222"; this.bankName = bankName; bankBranch = "城东"; accountType = "1"
    }

    @Test
    fun bankAccountIsCheckedBeforeItIsSent() {
        test.start("""{"code":0}""")
        val presenter = AddBankAccountPresenter().apply { attach(bankView) }
        val customer = CustomerListResp.Data().apply { id = "c1" }

        // A missing customer and a missing bank name must each give one check error, in that
        // order, and neither may reach the server.
        presenter.checkData(test.owner, null, listOf(account("工行")), false)
        presenter.checkData(test.owner, customer, listOf(account(null)), false)
        assertEquals(listOf("check 请选择客户信息", "check 请输入收款银行"), events)
        assertEquals(0, test.server.requestCount)

        // With valid input the request goes out; the isContinue flag true must come back unchanged
        // in onSuccess.
        presenter.checkData(test.owner, customer, listOf(account("工行")), true)
        // Waits for the third event, the success callback, because the response arrives
        // asynchronously.
        test.idleUntil { events.size == 3 }
        val request = test.server.takeRequest()
        assertEquals(HttpUrl.ADD_BANK_ACCOUNT, request.path)
        val body = request.body.readUtf8()
        // The customer's id is sent as bizId, and bizType is fixed to "tCustomer".
        assertTrue(body, body.contains("\"bizId\":\"c1\"") && body.contains("\"bizType\":\"tCustomer\""))
        assertEquals("success true", events[2])
    }
}
