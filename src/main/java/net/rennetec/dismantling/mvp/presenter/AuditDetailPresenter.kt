/*
 * Shows a purchase audit record and carries out the reviewer's approve or reject action. getData
 * loads the record by id, and checkData validates the id before it sends the decision. Both
 * requests show the loading indicator and send failures to onNetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.response.AuditDetailResp
import net.rennetec.dismantling.mvp.view.AuditDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.PurchaseApi

import okhttp3.Call

class AuditDetailPresenter : BasePresenter<AuditDetailView>() {

    /**
     * The id is not checked here; it goes straight to the detail request.
     */
    fun getData(tag: LifecycleOwner, id: String) {
        PurchaseApi.getAuditDetail(tag, id, object : OnHttpListener<AuditDetailResp> {
            override fun onSucceed(result: AuditDetailResp?) {
                // Only the data field is forwarded, and it is null if the response is null.
                view?.onGetData(result?.data)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }

        })
    }

    /**
     * isReject is forwarded to operateAudit without change, and a successful response only
     * triggers onOperateSuccess.
     */
    fun checkData(tag: LifecycleOwner, id: String?, isReject: Boolean) {
        // StringUtils.isEmpty is true for both null and "", so the call stops with a message
        // before any request is sent.
        if (StringUtils.isEmpty(id)) {
            view?.onCheckError("数据异常,请退出重试")
            return
        }
        // The null check above has already returned for a null id, so the non-null assertion
        // cannot throw here.
        PurchaseApi.operateAudit(tag, id!!, isReject, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>?) {
                view?.onOperateSuccess()
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }

        })
    }

}
