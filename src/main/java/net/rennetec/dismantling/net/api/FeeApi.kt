/*
 * Sends the requests for fee applications, car-fee audits, on-site advance collections and company
 * accounts through HttpUtil. List methods use a local BasePageGetRequest subclass, with the page
 * and filters set as fields. Lookups and deletes put an id or receipt number in urlAdditional.
 * Submissions and audits post a caller-built or typed request as JSON. auditAdvanceCollection maps
 * a Boolean to a status code before sending, and the object has no fields, so calls share nothing.
 */
package net.rennetec.dismantling.net.api

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseGetRequest
import net.rennetec.dismantling.base.BasePageGetRequest
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.request.AuditAdvanceCollectionReq
import net.rennetec.dismantling.net.HttpUrl
import net.rennetec.dismantling.net.HttpUtil

object FeeApi {

    /** 获取待申请费用的车辆列表 */
    fun getApplyList(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String,
        type: String,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_FEE_APPLY_LIST) {
            var key: String? = null
            var type: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        // type is copied unchanged, and no value is checked here.
        request.type = type
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取已申请的费用列表 */
    fun getAppliedList(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String,
        status: String,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_FEE_APPLIED_LIST) {
            var key: String? = null
            var status: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取车款申请列表 */
    fun getCarApplyList(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String,
        payStatus: String,
        listener: OnHttpListener<*>
    ) {
        // Uses the same path as getAppliedList, but the filter field is payStatus instead of
        // status, so the request carries a different field name.
        class Request : BasePageGetRequest(HttpUrl.GET_FEE_APPLIED_LIST) {
            var key: String? = null
            var payStatus: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.payStatus = payStatus
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取车款申请审核列表 */
    fun getCarApplyAuditList(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String,
        payStatus: String,
        listener: OnHttpListener<*>
    ) {
        // Mirrors getCarApplyList field for field and differs only in the path.
        class Request : BasePageGetRequest(HttpUrl.GET_FEE_AUDIT_LIST) {
            var key: String? = null
            var payStatus: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.payStatus = payStatus
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取费用申请详情 */
    fun getAppliedDetail(
        tag: LifecycleOwner,
        costId: String,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_FEE_APPLIED_DETAIL) {}
        request.urlAdditional = costId
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 删除车款申请 */
    fun deleteCarFeeApply(
        tag: LifecycleOwner,
        id: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.DELETE_CAR_FEE_APPLY) {}
        // A null id throws NullPointerException before anything is sent.
        request.urlAdditional = id!!
        // The delete goes through getRequest, not postJson.
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 提交费用申请/车款申请 */
    fun addFeeApply(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // Fee applications and car-fee applications share this pass-through, so only the caller's
        // request type tells them apart.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 车款申请审核(通过/驳回) */
    fun auditCarFeeApply(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // The request picks pass or reject through its own getApi.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取支付流程 */
    fun getPayStepInfo(
        tag: LifecycleOwner,
        payId: String,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_PAY_STEP_INFO) {}
        request.urlAdditional = payId
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取现场预收/退款列表 */
    fun getAdvanceCollectionList(
        tag: LifecycleOwner,
        status: List<String>,
        pageIndex: Int,
        keyword: String,
        isOnCache: Boolean,
        listener: OnHttpListener<*>
    ) {
        // The status codes go out joined by commas, e.g. "0,3,4". isOnCache is true for the
        // refund lists and false for the collection list.
        class Request : BasePageGetRequest(HttpUrl.GET_ADVANCE_COLLECTION_LIST) {
            var key: String? = null
            var status: String? = null
            /**
             * Unlike the nullable filters, isOnCache defaults to false and is always set from the
             * argument, so it is never null.
             */
            var isOnCache: Boolean = false
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        // Example: listOf("1", "2") becomes "1,2", and a one-element list gives that code alone,
        // with no comma.
        request.status = status.joinToString(",")
        request.isOnCache = isOnCache
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取现场预收详情 */
    fun getAdvanceCollectionDetail(
        tag: LifecycleOwner,
        receiptNo: String,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest(HttpUrl.GET_ADVANCE_COLLECTION_DETAIL) {}
        request.urlAdditional = receiptNo
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 新增现场预收 */
    fun addAdvanceCollection(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // addAdvanceCollection and addAdvanceCollectionReturn add nothing, so the caller's request
        // decides both endpoint and body.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 申请预收退款 */
    fun addAdvanceCollectionReturn(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        HttpUtil.postJson(tag, request, listener)
    }

    /** 预收退款审核 */
    fun auditAdvanceCollection(
        tag: LifecycleOwner,
        receiptNo: String,
        isPass: Boolean,
        listener: OnHttpListener<*>
    ) {
        // Audit codes as the list reads them: "3" audited, "4" refused.
        val request = AuditAdvanceCollectionReq()
        request.receiptNo = receiptNo
        // Every isPass value yields one of the two codes, so no other status can be sent from
        // here.
        request.status = if (isPass) "3" else "4"
        HttpUtil.postJson(tag, request, listener)
    }

    /** 获取公司收款账户列表 */
    fun getCompanyAccountList(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        class Request : BasePageGetRequest(HttpUrl.GET_COMPANY_ACCOUNT_LIST) {
            var key: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        // The company account list filters by keyword only, with no status field like the
        // enableStatus of CustomerApi.getAccountList.
        request.key = keyword
        HttpUtil.getRequest(tag, request, listener)
    }
}
