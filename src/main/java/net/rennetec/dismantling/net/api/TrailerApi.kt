/*
 * Builds the trailer (挂车) vehicle and trailer company requests: paged lists, details, creation,
 * and lookup by plate number. Reads go through HttpUtil.getRequest and creation goes through
 * HttpUtil.postJson, each tied to the caller's lifecycle tag and listener.
 */
package net.rennetec.dismantling.net.api

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseGetRequest
import net.rennetec.dismantling.base.BasePageGetRequest
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.net.HttpUtil

object TrailerApi {

    /** 获取挂车列表 */
    fun getTrailerCarList(
        tag: LifecycleOwner,
        pageIndex: Int,
        status: String,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        // Unlike the other lists, this one sends the keyword as fulltext, and status keeps its own
        // name with no rename.
        class Request : BasePageGetRequest("/business-dismantling/trailCar/page") {
            var fulltext: String? = null
            var status: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.fulltext = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 新增挂车 */
    fun addTrailer(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // Posts the caller's request as JSON; the path is not fixed here.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取挂车详情 */
    fun getTrailerDetail(
        tag: LifecycleOwner,
        carId: String?,
        listener: OnHttpListener<*>
    ) {
        // The base path ends with a slash and carId is handed over as urlAdditional; a null carId
        // throws NullPointerException at !!.
        val request = object : BaseGetRequest("/business-dismantling/trailCar/") {}
        request.urlAdditional = carId!!
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取挂车公司列表 */
    fun getTrailerCompanyList(
        tag: LifecycleOwner,
        pageIndex: Int,
        status: String,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        // The status argument fills the valid field, so the value is sent as valid rather than as
        // status.
        class Request : BasePageGetRequest("/business-dismantling/trail/company/list/page") {
            var key: String? = null
            var valid: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.valid = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 新增挂车公司 */
    fun addTrailerCompany(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }

    /** 查看挂车公司详情 */
    fun getTrailerCompanyDetail(
        tag: LifecycleOwner,
        id: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest("/business-dismantling/trail/company/detail/") {}
        // id must be non-null; otherwise !! throws NullPointerException before anything is sent.
        request.urlAdditional = id!!
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 通过车牌号搜索挂车 */
    fun searchTrailerCar(
        tag: LifecycleOwner,
        carNumber: String?,
        listener: OnHttpListener<*>
    ) {
        // Unpaged search; carNumber may be null and is set as given.
        class Request : BaseGetRequest("/business-dismantling/trailCar/search") {
            var carNumber: String? = null
        }

        val request = Request()
        request.carNumber = carNumber
        HttpUtil.getRequest(tag, request, listener)
    }
}
