/*
 * Gathers the requests for customers, car owners, vehicles and receiving accounts, and sends each
 * one through HttpUtil. Lookups and lists go through getRequest, and saves built by the caller go
 * through postJson. Detail lookups put the record id in urlAdditional on an anonymous
 * BaseGetRequest subclass. List calls declare a local BasePageGetRequest subclass, set the page
 * and copy the filters into its fields. getCustomerList replaces url and getAccountList adds
 * urlAdditional, each depending on a flag, and the object holds no state, so calls are
 * independent.
 */
package net.rennetec.dismantling.net.api

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseGetRequest
import net.rennetec.dismantling.base.BasePageGetRequest
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.net.HttpUtil

object CustomerApi {

    /** 获取车辆手续信息 */
    fun getProceduresInfo(
        tag: LifecycleOwner,
        carId: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_PROCEDURES_INFO) {}
        // A null carId throws NullPointerException before anything is sent.
        request.urlAdditional = carId!!
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取处理中的车辆信息 */
    fun getCarInfo(
        tag: LifecycleOwner,
        handlerId: String,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_CAR_INFO) {}
        // handlerId is non-null by type, so unlike getProceduresInfo no !! is needed.
        request.urlAdditional = handlerId
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取车辆详情 */
    fun getCarDetail(
        tag: LifecycleOwner,
        carId: String,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_CAR_DETAIL) {}
        // The car, owner and customer detail lookups share one shape: an anonymous subclass
        // carrying only the id in urlAdditional.
        request.urlAdditional = carId
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取车辆列表 */
    fun getCarList(
        tag: LifecycleOwner,
        status: String,
        pageIndex: Int,
        keyword: String,
        customerId: String,
        isPurchase: Boolean,
        listener: OnHttpListener<*>
    ) {
        // An empty customerId lists every car. When choosing cars for a purchase contract,
        // purchase=true is added; otherwise it stays null and is left out.
        class Request : BasePageGetRequest(HttpUrl.GET_CAR_LIST) {
            var key: String? = null
            var status: String? = null
            var customerId: String? = null
            var purchase: Boolean? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        // keyword, status and customerId are non-null by type, so each of these fields is always
        // set, and only purchase can stay null.
        request.key = keyword
        request.status = status
        request.customerId = customerId
        if (isPurchase) request.purchase = true
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取车主列表 */
    fun getCarOwnerList(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String?,
        customerId: String?,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_OWNER_LIST) {
            var key: String? = null
            var customerId: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        // keyword and customerId are nullable here and pass through unchanged, so a null leaves
        // the field at its default of null.
        request.key = keyword
        request.customerId = customerId
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取车主详情 */
    fun getOwnerDetail(
        tag: LifecycleOwner,
        ownerId: String,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_OWN_DETAIL) {}
        request.urlAdditional = ownerId
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取客户列表 */
    fun getCustomerList(
        tag: LifecycleOwner,
        status: String,
        pageIndex: Int,
        keyword: String?,
        isChooseTrailer: Boolean,
        isChooseCustomer: Boolean,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_CUSTOMER_LIST) {
            var key: String? = null
            var status: String? = null
        }

        val request = Request()
        // The plain list from the menu shows the user's own customers. When a customer is being
        // chosen for a dispatch, a car, an account or a contract, every customer may be picked.
        if (isChooseTrailer || isChooseCustomer) request.url = HttpUrl.GET_CUSTOMER_LIST_ALL
        // The flags change only the path, and key, status and page are set the same way for both
        // lists. Example: isChooseTrailer true with isChooseCustomer false still switches to
        // GET_CUSTOMER_LIST_ALL.
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取客户详情 */
    fun getCustomerDetail(
        tag: LifecycleOwner,
        id: String,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_CUSTOMER_DETAIL) {}
        request.urlAdditional = id
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取客户的车辆列表 */
    fun getCustomerCarList(
        tag: LifecycleOwner,
        customerId: String,
        pageIndex: Int,
        status: String,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_CUSTOMER_CAR_LIST) {
            var status: String? = null
        }

        val request = Request()
        // The customer id follows the trailing "/" of the path.
        request.urlAdditional = customerId
        request.setPageIndex(pageIndex)
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取收款账户列表 */
    fun getAccountList(
        tag: LifecycleOwner,
        pageIndex: Int,
        status: String,
        keyword: String,
        isPage: Boolean,
        listener: OnHttpListener<*>
    ) {
        // The path ends in "/": the paged list of all accounts is "page" after it.
        class Request : BasePageGetRequest(HttpUrl.GET_ACCOUNT_LIST) {
            var key: String? = null
            var enableStatus: String? = null
        }

        val request = Request()
        // With isPage false, urlAdditional is left untouched, so the bare GET_ACCOUNT_LIST path is
        // used with the same filters.
        if (isPage) request.urlAdditional = "page"
        request.setPageIndex(pageIndex)
        request.key = keyword
        // An empty status lists accounts of every state.
        request.enableStatus = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取车辆类型(字典) */
    fun getCarType(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        class Request : BaseGetRequest(HttpUrl.GET_DICTIONARY_TYPE) {
            var classcode: String? = null
        }

        val request = Request()
        // getCarType and getCarUsage share GET_DICTIONARY_TYPE and differ only in classcode:
        // car_type here, car_use_nature there.
        request.classcode = "car_type"
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取车辆使用性质(字典) */
    fun getCarUsage(
        tag: LifecycleOwner,
        listener: OnHttpListener<*>
    ) {
        class Request : BaseGetRequest(HttpUrl.GET_DICTIONARY_TYPE) {
            var classcode: String? = null
        }

        val request = Request()
        request.classcode = "car_use_nature"
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 新增/修改客户 */
    fun addMember(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // The request picks add or update through its own getApi.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 新增/修改客户车辆 */
    fun addCustomerCar(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // This method posts a body built by the caller, the same pattern as addMember, and the
        // request object alone decides the endpoint.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 新增客户/拖车公司收款账户 */
    fun addBankAccount(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // The caller's request carries the path in its url.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 新增会员收款账户 */
    fun addMemberBankAccount(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // Like addBankAccount, this is a plain pass-through; the two differ only in the name
        // callers use.
        HttpUtil.postJson(tag, request, listener)
    }
}
