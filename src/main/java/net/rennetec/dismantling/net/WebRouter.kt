/*
 * Builds the web page addresses the app opens by joining a base address with a page path and
 * filling the current time in milliseconds into each %s template. BASE_URL and DASH prefer the
 * base URL stored in PreferenceUtil and otherwise pick by Constants.PRE and Constants.DEBUG;
 * EMPLOYEE and UC add an entry page to BASE_URL. These four are computed once when the object
 * initializes, so a base URL stored after first use is not picked up, while each getter call
 * produces a fresh timestamp.
 */
package net.rennetec.dismantling.net

import com.blankj.utilcode.util.TimeUtils

import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.utils.PreferenceUtil

object WebRouter {
    private const val ALLOCATION_DISASSEMBLE = "/allocationDisassemble"
    private const val DISASSEMBLE_TASK = "/disassembleTask"
    private const val DISASSEMBLE_DETAIL = "/disassemblyInfo?id="
    /**
     * Unlike the other paths, this one holds its own %s, so it is formatted directly and the base
     * is added afterwards.
     */
    private const val DASH_BOARD = "/echart_dist/echart.html?timestamp=%s#/production_statistics"

    private const val SCAN_RESULT_BASE = "/base_info"

    private const val SCAN_RESULT_PROCEDURES = "/proce_info"
    private const val SALE_ORDER_DETAIL = "/order_detail"
    private const val GET_PRINT_PREVIEW = "/print_view?type=2"
    private const val GET_PRODUCTION_STATIS_LIST =
            "/dashboard.html?timestamp=%s#/production_statis_list"
    private const val GET_PROCEDURES_STATIS_LIST =
            "/dashboard.html?timestamp=%s#/procedures_statis_list"

    /**
     * The path and its query are appended after the #/home fragment of the UC template, so they
     * end up inside the fragment.
     */
    val printPreview: String
        get() = getUrlByTime(UC) + GET_PRINT_PREVIEW

    /**
     * type is "2" for a contract and "1" otherwise; the id is appended as given, with no encoding.
     */
    fun getOrderDetail(id: String?, isContract: Boolean): String {
        return getUrlByTime(EMPLOYEE) + SALE_ORDER_DETAIL + "?orderId=" + id +
                "&type=" + if (isContract) "2" else "1"
    }

    val allocationDisassemble: String
        get() = getUrlByTime(EMPLOYEE) + ALLOCATION_DISASSEMBLE
    val disassembleTask: String
        get() = getUrlByTime(EMPLOYEE) + DISASSEMBLE_TASK
    /**
     * Ends with "id=", so callers must append the id themselves.
     */
    val disassembleDetail: String
        get() = getUrlByTime(UC) + DISASSEMBLE_DETAIL
    /**
     * BASE_URL has no %s, so the timestamp goes only into the DASH_BOARD path before the two are
     * joined.
     */
    val dashBoard: String
        get() = BASE_URL + getUrlByTime(DASH_BOARD)
    val scanResultBase: String
        get() = getUrlByTime(UC) + SCAN_RESULT_BASE
    val scanResultProcedures: String
        get() = getUrlByTime(UC) + SCAN_RESULT_PROCEDURES
    /**
     * Uses DASH, not BASE_URL, as the host part.
     */
    val productionStatisList: String
        get() = DASH + getUrlByTime(
            GET_PRODUCTION_STATIS_LIST
        )
    val proceduresStatisList: String
        get() = DASH + getUrlByTime(
            GET_PROCEDURES_STATIS_LIST
        )

    // 把当前时间戳填入地址模板
    private fun getUrlByTime(baseUrl: String = EMPLOYEE): String {
        return String.format(baseUrl, TimeUtils.getNowMills())
    }

    /**
     * Fixed address; neither the stored base URL nor the build flags affect it.
     */
    val agreementUser: String
        get() =  "https://portal.example/agreement/zantan/user_agreement.html"

    val agreementPrivacy: String
        get() =  "https://portal.example/agreement/zantan/privacy_agreement.html"

    //网页接口基础路径: the stored base URL when one is set
    private val BASE_URL =  {
        if (PreferenceUtil.get().baseUrl.isNotEmpty()) PreferenceUtil.get().baseUrl
        else if (Constants.PRE) {
            "https://portal.example"
        } else if (Constants.DEBUG) "http://192.168.100.188:20300" else  "https://portal.example"
    }()

    //员工端
    private val EMPLOYEE =  {
        if (Constants.PRE) {
            // Only PRE selects a different entry page; the DEBUG and release branches build the
            // same string.
            BASE_URL + "/you_piao_test/index.html?timestamp=%s/#"
        } else if (Constants.DEBUG) BASE_URL + "/you_piao/index.html?timestamp=%s/#" else BASE_URL + "/you_piao/index.html?timestamp=%s/#"
    }()

    /**
     * All three branches build the same string, so only BASE_URL decides the result.
     */
    private val UC =  {
        if (Constants.PRE) {
            BASE_URL + "/zantan/zantan.html?timestamp=%s#/home"
        } else if (Constants.DEBUG) BASE_URL + "/zantan/zantan.html?timestamp=%s#/home" else BASE_URL + "/zantan/zantan.html?timestamp=%s#/home"
    }()

    /**
     * When a base URL is stored, DASH equals BASE_URL; otherwise it falls back to its own hosts
     * per build flag.
     */
    private val DASH =   {
        if (PreferenceUtil.get().baseUrl.isNotEmpty()) PreferenceUtil.get().baseUrl
        else if (Constants.PRE) {
            "https://web-ucmain.portal.example"
        } else if (Constants.DEBUG) "http://192.168.100.188:20107" else "https://web-ucmain.portal.example"
    }()
}
