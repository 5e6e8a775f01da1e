/*
 * Checks the data-layer rules that the rest of the app relies on, using hand-written server JSON.
 * It covers the response envelope (success, login error, message key, page count), the fallback
 * text and login-error codes of NetError, and two PreferenceUtil behaviours: merging menu children
 * into the common buttons, and a sticky login flag. Every test depends on setUp first initialising
 * the blankj Utils with the Robolectric application, because GsonUtils and PreferenceUtil are used
 * right after.
 */
package net.rennetec.dismantling

import android.app.Application
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken
import net.rennetec.dismantling.data.base.BasePageResponse
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.entity.CommonHomeEntity
import net.rennetec.dismantling.data.response.RoleResp
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.utils.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataRulesTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun envelopeAndPagesAreReadFromTheServerJson() {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a page whose
        // data is a List<String> and not a raw list.
        val type = object : TypeToken<BasePageResponse<List<String>>>() {}.type
        val page: BasePageResponse<List<String>> =
            GsonUtils.fromJson("""{"code":0,"msg":"ok","data":["a"],"pageInfo":{"total":41}}""", type)
        assertTrue(page.isSuccess())
        // The test fixes that a total of 41 gives 3 pages, and that a page with no pageInfo at all
        // gives 0.
        assertEquals(3, page.totalPage)
        assertEquals(0, BasePageResponse<Any>().totalPage)

        // This body carries its text under "message", not "msg", and getMessage must still find
        // it; code 401 must count as a login error.
        val expired = GsonUtils.fromJson("""{"code":401,"message":"登录过期"}""", BaseResponse::class.java)
        assertFalse(expired.isSuccess())
        assertTrue(expired.isLoginError())
        assertEquals("登录过期", expired.getMessage())
        // An envelope with no code at all must not count as success.
        assertFalse(GsonUtils.fromJson("""{"msg":"x"}""", BaseResponse::class.java).isSuccess())
    }

    @Test
    fun netErrorFallsBackToTheDefaultMessage() {
        // A null exception still gives a NetError, with the UNKNOWN code.
        assertEquals(NetError.UNKNOWN, NetError(null as Exception?).code)
        // An empty exception message falls back to the default text, while the non-empty one below
        // is kept as it is.
        assertEquals("发生未知错误", NetError(RuntimeException("")).errMsgString)
        assertEquals("连接超时", NetError(RuntimeException("连接超时")).errMsgString)
        // The string code "403" counts as a login error, and UNKNOWN does not.
        assertTrue(NetError("403", "禁止").isLoginError)
        assertFalse(NetError(NetError.UNKNOWN, "").isLoginError)
    }

    @Test
    fun menuChildrenAreMergedIntoTheCommonButtonsOnce() {
        val prefs = PreferenceUtil.get()
        // The auth store is cleared first so that menu and button state from other tests cannot
        // leak in.
        prefs.clearAuthSP()
        val menu: RoleResp = GsonUtils.fromJson(
            """{"code":0,"data":[{"itemId":"p","type":"menu","children":[{"itemId":"1","name":"客户"},{"itemId":"2","name":"车辆"}]},{"itemId":"q"}]}""",
            RoleResp::class.java
        )
        // The menu has one "menu" parent with children "1" and "2", plus a bare item "q"; button
        // "2" already exists with useCount 5.
        prefs.setMenuInfo(menu)
        prefs.commonBtnList = listOf(CommonHomeEntity().apply { id = "2"; name = "车辆"; useCount = 5 })

        // menuInfo is read twice to prove the merge runs once: the result is the existing "2"
        // (count kept) followed by "1", with no duplicate and no parent entries.
        prefs.menuInfo
        prefs.menuInfo
        val buttons = prefs.commonBtnList!!

        assertEquals(listOf("2", "1"), buttons.map { it.id })
        assertEquals(5, buttons[0].useCount)
    }

    @Test
    fun loginFlagStaysSetUntilTheAuthStoreIsCleared() {
        val prefs = PreferenceUtil.get()
        prefs.clearAuthSP()
        prefs.isLogin = true
        // Setting false after true has no effect; only clearAuthSP resets the flag.
        prefs.isLogin = false
        assertTrue(prefs.isLogin)
        prefs.clearAuthSP()
        assertFalse(prefs.isLogin)
        // The first check of an address reports that an update is needed, and a second check of
        // the same address does not.
        assertTrue(prefs.isAddressNeedUpdate("http://a/1.json"))
        assertFalse(prefs.isAddressNeedUpdate("http://a/1.json"))
    }
}
