/*
 * Sends the requests for trailer dispatch, car receiving, batch entry and car-fee candidates
 * through HttpUtil. List methods declare a local BasePageGetRequest subclass, set the page, and
 * copy keyword, plus status where the list has one, into fields. Detail lookups put the record id
 * in urlAdditional. Creates, confirmations and batch steps pass the caller's request through
 * postJson. The object keeps no state between calls.
 */
package net.rennetec.dismantling.net.api

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseGetRequest
import net.rennetec.dismantling.base.BasePageGetRequest
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.net.HttpUtil

object DispatchApi {

    /** 获取派车单列表 */
    fun getTrailerDispatchList(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String,
        status: String,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_TRAILER_DISPATCH_LIST) {
            var key: String? = null
            var status: String? = null
        }

        val request = Request()
        // The four keyword-and-status lists here follow the same steps: set the page first, then
        // copy the two filters.
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取派车单详情 */
    fun getTrailerDispatchDetail(
        tag: LifecycleOwner,
        id: String,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_TRAILER_DISPATCH_DETAIL) {}
        request.urlAdditional = id
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 新增派车单/保存草稿 */
    fun addTrailerDispatch(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // The request picks save or draft through its own getApi.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 取消派车 */
    fun cancelDispatch(
        tag: LifecycleOwner,
        id: String,
        listener: OnHttpListener<*>
    ) {
        // This call changes server state yet goes through getRequest; the id alone, in
        // urlAdditional, names the dispatch to cancel.
        val request = object : BaseGetRequest(HttpUrl.CANCEL_TRAILER_DISPATCH) {}
        request.urlAdditional = id
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取接车列表 */
    fun getReceiveCarList(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String,
        status: String,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_RECEIVE_CAR_LIST) {
            var key: String? = null
            var status: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取接车详情 */
    fun getReceiveCarDetail(
        tag: LifecycleOwner,
        id: String,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_RECEIVE_CAR_DETAIL) {}
        request.urlAdditional = id
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 接车 */
    fun receiveCar(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // receiveCar, selfDelivery and addReturnCarTask add nothing to the caller's request, and
        // which endpoint each one reaches depends on that request.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 客户自送 */
    fun selfDelivery(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }

    /** 退车确认(拖车还车/自提) */
    fun addReturnCarTask(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取可申请车款的车辆列表 */
    fun getCarFeeApplyCarList(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        // This list filters by keyword only, and since no status field is declared, it carries no
        // status.
        class Request : BasePageGetRequest(HttpUrl.GET_CAR_FEE_APPLY_CAR_LIST) {
            var key: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取车辆可携带的配件 */
    fun getCarParts(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        // Uses the same path and request shape as InboundApi.getSelectedGoodMap and takes no
        // input.
        val request = object : BaseGetRequest(HttpUrl.GET_SELECTED_GOOD_MAP) {}
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取批量入场列表 */
    fun getBatchEntryList(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String,
        status: String,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_BATCH_ENTRY_LIST) {
            var key: String? = null
            var status: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取批量入场详情 */
    fun getBatchEntryDetail(
        tag: LifecycleOwner,
        id: String,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_BATCH_ENTRY_DETAIL) {}
        request.urlAdditional = id
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取批量入场分组详情 */
    fun getBatchEntryGroupDetail(
        tag: LifecycleOwner,
        id: String,
        listener: OnHttpListener<*>
    ) {
        // Has the same shape as getBatchEntryDetail, with the id in urlAdditional, and differs
        // only in the path.
        val request = object : BaseGetRequest(HttpUrl.GET_BATCH_ENTRY_GROUP_DETAIL) {}
        request.urlAdditional = id
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取批量录入的车辆列表 */
    fun getBatchEntryCarList(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        // getBatchEntryCar uses the same path, but unlike it this method sets the page and filters
        // by key.
        class Request : BasePageGetRequest(HttpUrl.GET_BATCH_ENTRY_CAR_LIST) {
            var key: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 按VIN、车牌号查询批量录入的车辆 */
    fun getBatchEntryCar(
        tag: LifecycleOwner,
        vin: String,
        carNumber: String,
        listener: OnHttpListener<*>
    ) {
        // Same list as getBatchEntryCarList, first page only, filtered by VIN and plate. An empty
        // filter is left out rather than sent as "".
        class Request : BasePageGetRequest(HttpUrl.GET_BATCH_ENTRY_CAR_LIST) {
            var vin: String? = null
            var carNumber: String? = null
        }

        val request = Request()
        // Example: an empty vin with carNumber A123 sets only carNumber, and with both empty
        // neither field is set.
        if (vin.isNotEmpty()) request.vin = vin
        if (carNumber.isNotEmpty()) request.carNumber = carNumber
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 批量入场:新增拖车信息 */
    fun addBatchTrailer(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // The three batch steps (add trailer, add car, finish) are plain pass-throughs, and this
        // object does not enforce their order.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 批量入场:添加车辆 */
    fun addBatchCar(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }

    /** 批量入场:完成 */
    fun addBatchEntry(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }
}
