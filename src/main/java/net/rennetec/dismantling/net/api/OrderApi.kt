/*
 * Each function builds a fresh request object for one server call and hands it to HttpUtil with
 * the caller's lifecycle owner and listener, so no state is shared between calls. Paged list calls
 * declare a local BasePageGetRequest subclass whose properties carry the filter values. Detail and
 * balance calls append the member id or sale type to the path through urlAdditional. Create and
 * submit calls take a request the caller has already built and post it as JSON.
 */
package net.rennetec.dismantling.net.api

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.Constants
import net.rennetec.dismantling.base.BaseGetRequest
import net.rennetec.dismantling.base.BasePageGetRequest
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.net.HttpUtil

object OrderApi {

    /** 获取销售订单列表 */
    fun getOrderList(
        tag: LifecycleOwner,
        status: Int,
        keyword: String,
        pageIndex: Int,
        isContract: Boolean,
        listener: OnHttpListener<*>
    ) {
        // type "2" lists contract orders and "1" plain orders, as in the order detail page.
        class Request : BasePageGetRequest(HttpUrl.GET_SALE_ORDER_LIST) {
            /**
             * key carries the keyword and status the order status as an Int; type is filled from
             * isContract below.
             */
            var key: String? = null
            var status: Int = 0
            var type: String? = null
        }

        val request = Request()
        // pageIndex is passed through unchanged, so the caller owns the page numbering.
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.status = status
        request.type = if (isContract) "2" else "1"
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取可售商品列表 */
    fun getOrderGoodList(
        tag: LifecycleOwner,
        isSelected: Boolean,
        listener: OnHttpListener<*>
    ) {
        // No properties are added: the only value sent is the sale type appended through
        // urlAdditional.
        val request = object : BaseGetRequest(HttpUrl.GET_ORDER_GOOD_LIST) {}
        // The sale type follows the path: "2" 优选, "1" 统货.
        request.urlAdditional = if (isSelected) "2" else "1"
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 创建销售订单 */
    fun createOrder(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // The request carries its own path (plain order or contract order).
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取询价列表 */
    fun getEnquiryList(
        tag: LifecycleOwner,
        carType: String,
        status: String,
        pageIndex: Int,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_ENQUIRY_LIST) {
            /**
             * Both filters are strings here, unlike the Int status of getOrderList.
             */
            var carType: String? = null
            var status: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.carType = carType
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 提交询价 */
    fun requestEnquiry(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // Like createOrder, the path comes from the request the caller built.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取会员(经销商)列表 */
    fun getMemberList(
        tag: LifecycleOwner,
        keyword: String?,
        pageIndex: Int,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_MEMBER_LIST) {
            /**
             * keyword may be null, which leaves key null.
             */
            var key: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取会员详情 */
    fun getMemberDetail(
        tag: LifecycleOwner,
        id: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_MEMBER_DETAIL) {}
        // A null id throws NullPointerException before anything is sent.
        request.urlAdditional = id!!
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 新增/修改会员 */
    fun createMember(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // The request picks create or modify through its own getApi.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取会员来源(字典) */
    fun getMemberSource(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        class Request : BaseGetRequest(HttpUrl.GET_DICTIONARY_TYPE) {
            var classcode: String? = null
        }

        val request = Request()
        // The fixed classcode picks the member-source entries from the shared dictionary endpoint,
        // which PretreatmentItemRequest queries with its own classcode.
        request.classcode = "distributor_source"
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取会员收款账户列表 */
    fun getMemberAccountList(
        tag: LifecycleOwner,
        id: String?,
        keyword: String = "",
        pageIndex: Int = 1,
        pageSize: Int = Constants.PAGE_SIZE,
        listener: OnHttpListener<*>
    ) {
        // The member detail page passes only the id and keeps the defaults: first page, no
        // keyword.
        class Request : BasePageGetRequest(HttpUrl.GET_MEMBER_ACCOUNT_LIST) {
            var key: String? = null
        }

        val request = Request()
        // A null id throws here, before any paging values are set or a request is sent.
        request.urlAdditional = id!!
        request.setPageIndex(pageIndex)
        // Only this list call sets the page size explicitly; the others keep whatever
        // BasePageGetRequest starts with.
        request.setPageSize(pageSize)
        // With the default keyword, key is an empty string rather than null.
        request.key = keyword
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取会员余额 */
    fun getMemberBalance(
        tag: LifecycleOwner,
        id: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_MEMBER_BALANCE) {}
        // As in getMemberDetail, a null id throws before anything is sent.
        request.urlAdditional = id!!
        HttpUtil.getRequest(tag, request, listener)
    }
}
