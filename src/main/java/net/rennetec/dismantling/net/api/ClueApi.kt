/*
 * Builds and sends the clue (线索) requests: a paged list, receiving a clue, its detail and handling
 * it. Each method fills in a request object and hands it, with the lifecycle tag and listener, to
 * HttpUtil. Queries go out as GET and handling goes out as a JSON POST.
 */
package net.rennetec.dismantling.net.api

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.annotation.HttpRename
import com.hjq.http.listener.OnHttpListener
import net.rennetec.dismantling.base.BaseGetRequest
import net.rennetec.dismantling.base.BasePageGetRequest
import net.rennetec.dismantling.data.base.BaseRequest
import net.rennetec.dismantling.net.HttpUtil
import net.rennetec.dismantling.utils.PreferenceUtil

object ClueApi {

    /** 获取线索列表 */
    fun getClueList(
        tag: LifecycleOwner,
        pageIndex: Int,
        status: String,
        keyword: String,
        listener: OnHttpListener<*>
    ) {
        // Local request type: the keyword is sent as key, and status is sent under the renamed
        // name in.status.
        class Request : BasePageGetRequest("/business-dismantling/appointment/page/list") {
            var key: String? = null

            @HttpRename("in.status")
            var status: String? = null
            /**
             * Read once, when the request is built; the safe calls make it null when no user info
             * is stored.
             */
            val tenantId: String? = PreferenceUtil.get().userInfo?.data?.tenantId
        }

        val request = Request()
        request.setPageIndex(pageIndex)
        request.key = keyword
        request.status = status
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 领取线索 */
    fun getReceiveClue(
        tag: LifecycleOwner,
        id: String?,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest("/business-dismantling/appointment/receive/") {}
        // id must not be null: !! throws NullPointerException before any request is sent.
        request.urlAdditional = id!!
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 获取线索详情 */
    fun getClueDetail(
        tag: LifecycleOwner,
        id: String,
        listener: OnHttpListener<*>
    ) {
        val request = object : BaseGetRequest("/business-dismantling/appointment/detail/") {}
        request.urlAdditional = id
        HttpUtil.getRequest(tag, request, listener)
    }

    /** 处理线索 */
    fun handleClue(
        tag: LifecycleOwner,
        request: BaseRequest,
        listener: OnHttpListener<*>
    ) {
        // The path and body come from the caller's request; nothing is set here.
        HttpUtil.postJson(tag, request, listener)
    }
}
