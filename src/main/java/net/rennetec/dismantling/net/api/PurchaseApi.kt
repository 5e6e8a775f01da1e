/*
 * Builds the purchase (采购) contract and audit requests: paged lists, details, creation, audit pass
 * or reject, and purchase confirmation. Queries go out through HttpUtil.getRequest and writes
 * through HttpUtil.postJson, each with the caller's lifecycle tag and listener.
 */
package net.rennetec.dismantling.net.api

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.annotation.HttpRename
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseGetRequest
import net.rennetec.dismantling.base.BasePageGetRequest
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.data.request.AuditReq
import net.rennetec.dismantling.net.HttpUtil

object PurchaseApi {

    /** 获取采购列表 */
    fun getPurchaseList(
        tag: LifecycleOwner,
        pageIndex: Int,
        status: String,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        // The contract list sends the status filter under the renamed key c.status, and the
        // keyword travels as key.
        class Request : BasePageGetRequest("/business-dismantling/contract/page/list") {
            var key: String? = null

            @HttpRename("c.status")
            var status: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 新增采购 */
    fun addPurchase(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // The caller's request supplies the path and fields; this method only posts it as JSON.
        HttpUtil.postJson(tag, request, listener)
    }

    /** 采购详情 */
    fun getPurchaseDetail(
        tag: LifecycleOwner,
        id: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest("/business-dismantling/contract/detail/") {}
        // Throws NullPointerException when id is null, so callers must pass a real contract id.
        request.urlAdditional = id!!
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取采购审核列表 */
    fun getAuditList(
        tag: LifecycleOwner,
        pageIndex: Int,
        status: String,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        // Same shape as the contract list, but the status filter is sent as t.status.
        class Request : BasePageGetRequest("/business-dismantling/contract-audit-task/list/page") {
            var key: String? = null

            @HttpRename("t.status")
            var status: String? = null
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取采购审核详情 */
    fun getAuditDetail(
        tag: LifecycleOwner,
        id: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest("/business-dismantling/contract-audit-task/detail/") {}
        request.urlAdditional = id!!
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 采购审核操作 */
    fun operateAudit(
        tag: LifecycleOwner,
        id: String,
        isReject: Boolean,
        listener: OnHttpListener<*>
    ) {
        val request = AuditReq()
        // The flag picks the action: isReject true posts to .../contract-audit-task/reject and
        // false posts to .../contract-audit-task/pass, with the task id set on the request.
        request.url =
            "/business-dismantling/contract-audit-task/" + (if (isReject) "reject" else "pass")
        request.id = id
        HttpUtil.postJson(tag, request, listener)
    }

    /** 确定采购,采购管理采购车辆 */
    fun confirmPurchaseManagerCar(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // As with addPurchase, the endpoint and payload are whatever the caller's BaseRequest
        // carries.
        HttpUtil.postJson(tag, request, listener)
    }
}
