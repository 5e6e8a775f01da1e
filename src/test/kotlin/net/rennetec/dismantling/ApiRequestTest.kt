/*
 * Runs three API calls under Robolectric against a local test server and checks the request each
 * one sends: its method, path, and query or body. Every test gets the same canned reply, code 0
 * with a one-URL data list. Each test waits until the listener stores a response or an exception
 * before it takes the recorded request.
 */
package net.rennetec.dismantling

import com.hjq.http.listener.OnHttpListener
import com.hjq.http.listener.OnUpdateListener
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.net.api.ClueApi
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.FeeApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApiRequestTest {
    private val test = TestServer()
    private val server get() = test.server
    private val owner get() = test.owner
    /**
     * Set by whichever listener callback fires. JUnit makes a new instance for each test method,
     * so it starts null every time.
     */
    private var result: Any? = null

    @Before
    fun setUp() {
        test.start("""{"code":0,"data":["http://f/1.jpg"]}""")
    }

    @After
    fun tearDown() = test.shutdown()

    /**
     * Waiting for the callback first means the request has already reached the server before
     * takeRequest reads it.
     */
    private fun awaitResult() = test.idleUntil { result != null }

    private val listener = object : OnHttpListener<BaseResponse<*>> {
        override fun onSucceed(r: BaseResponse<*>) { result = r }
        override fun onFail(e: Exception) { result = e }
    }

    @Test
    fun pagedListIsAQueryGetOnTheStoredBaseUrl() {
        ClueApi.getClueList(owner, 2, "1", "京A", listener)
        awaitResult()
        val request = server.takeRequest()
        assertEquals("GET", request.method)
        val url = request.requestUrl
        assertEquals("/business-dismantling/appointment/page/list", url.encodedPath())
        assertEquals("2", url.queryParameter("pageIndex"))
        // queryParameter decodes the value, so the Chinese plate prefix is compared as text rather
        // than in percent-encoded form.
        assertEquals("1", url.queryParameter("in.status"))
        assertEquals("京A", url.queryParameter("key"))
        assertTrue(result is BaseResponse<*>)
    }

    @Test
    fun auditIsAJsonPost() {
        FeeApi.auditAdvanceCollection(owner, "R1", false, listener)
        awaitResult()
        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("/finance/dealer/disburse/refund/audit", request.path)
        // The boolean false is expected to go out as status "4" in the JSON body.
        assertEquals("""{"receiptNo":"R1","status":"4"}""", request.body.readUtf8())
    }

    @Test
    fun uploadSendsEveryFileAsAPart() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // Two small files in the app cache directory give distinct filenames to look for in the
        // multipart body.
        val files = listOf(File(dir, "a.jpg").apply { writeText("A") }, File(dir, "b.jpg").apply { writeText("B") })
        CommonApi.upload(owner, files, object : OnUpdateListener<BaseResponse<*>> {
            override fun onProgress(progress: Int) {}
            override fun onSucceed(r: BaseResponse<*>) { result = r }
            override fun onFail(e: Exception) { result = e }
        })
        awaitResult()
        val request = server.takeRequest()
        assertEquals("/upload/save/files/v1", request.path)
        val body = request.body.readUtf8()
        assertTrue(request.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        assertTrue(body.contains("filename=\"a.jpg\"") && body.contains("filename=\"b.jpg\""))
        // The canned data list comes back as the parsed response's data.
        assertEquals(listOf("http://f/1.jpg"), (result as BaseResponse<*>).data)
    }
}
