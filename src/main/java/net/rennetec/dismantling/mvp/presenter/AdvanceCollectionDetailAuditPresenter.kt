/*
 * Loads one advance-collection receipt for review and sends the reviewer's pass or reject decision
 * back. getDetail starts two requests at the same time, one for the receipt detail and one for its
 * operation log, and each result goes to the view on its own. getMemberBalance is a separate
 * lookup that only forwards the balance data. audit checks the receipt number before it calls the
 * server. Every callback goes through the nullable view, so results that arrive after the view is
 * gone are dropped.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.response.AdvanceCollectionDetailResp
import net.rennetec.dismantling.data.response.LogListResp
import net.rennetec.dismantling.data.response.MemberBalanceResp
import net.rennetec.dismantling.mvp.view.AdvanceCollectionDetailAuditView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.FeeApi
import net.rennetec.dismantling.net.api.OrderApi

import okhttp3.Call

/**
 * Presenter for the audit screen, which is the read-only detail screen plus the balance lookup and
 * the audit action.
 */
class AdvanceCollectionDetailAuditPresenter : BasePresenter<AdvanceCollectionDetailAuditView>() {

    /**
     * 获取数据
     */
    fun getDetail(tag: LifecycleOwner, receiptNo: String) {
        // Only this request drives the loading indicator, so it can be dismissed while the log
        // request below is still in flight.
        FeeApi.getAdvanceCollectionDetail(
            tag,
            receiptNo,
            object : OnHttpListener<AdvanceCollectionDetailResp> {
                override fun onSucceed(result: AdvanceCollectionDetailResp?) {
                    // Unwraps the response's data, so the view receives null when the result
                    // itself is null.
                    view?.onGetDetail(result?.data)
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

            }
        )

        // 获取操作记录列表
        CommonApi.getLogList(tag, "DEALER_PREPAYMENT", receiptNo, object: OnHttpListener<LogListResp>{
            // The log list is delivered independently of the detail, and the two can arrive in
            // either order.
            override fun onSucceed(result: LogListResp?) {
                view?.onGetLogList(result?.data)
            }

            // Both requests report failures through onNetError, so a single getDetail call can
            // produce two error callbacks.
            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

        })
    }

    /**
     * The id is nullable and is passed on as-is, with no empty check, unlike audit.
     */
    fun getMemberBalance(tag: LifecycleOwner, id: String?) {
        OrderApi.getMemberBalance(tag, id, object : OnHttpListener<MemberBalanceResp> {
            override fun onSucceed(result: MemberBalanceResp?) {
                view?.onGetMemberBalance(result?.data)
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
     * isPass is forwarded unchanged and picks the outcome; a successful response only triggers
     * onSuccess, and the response body is ignored.
     */
    fun audit(tag: LifecycleOwner, receiptNo: String, isPass: Boolean) {
        // Rejects an empty receipt number locally, so no request is sent and no loading indicator
        // is shown.
        if (StringUtils.isEmpty(receiptNo)) {
            view?.onCheckError("必要数据异常,请退出重试")
            return
        }

        FeeApi.auditAdvanceCollection(
            tag, receiptNo, isPass,
            object : OnHttpListener<BaseResponse<*>> {
                override fun onSucceed(result: BaseResponse<*>?) {
                    view?.onSuccess()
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

            }
        )
    }

}
