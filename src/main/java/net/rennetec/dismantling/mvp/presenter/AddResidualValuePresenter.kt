/*
 * Loads an existing residual-value application for display and submits residual-value data for it.
 * getDetail and checkData each make one ProceduresApi call, show loading around it and report the
 * result or the network error to the attached view; the two calls share no state.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.AddResidualValueReq
import net.rennetec.dismantling.data.response.ResidualValueDetailResp
import net.rennetec.dismantling.mvp.view.AddResidualValueView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi
import net.rennetec.dismantling.utils.CommonUtils

import okhttp3.Call

/**
 *残值新增Presenter
 */
class AddResidualValuePresenter : BasePresenter<AddResidualValueView>() {

    /**
     * 根据残值申请id获取详情
     */
    fun getDetail(tag: LifecycleOwner, id: String) {
        if (StringUtils.isEmpty(id)) {
            return
        }
        ProceduresApi.getResidualValueDetail(tag, id, object : OnHttpListener<ResidualValueDetailResp> {
            // A successful response with null data still reaches the view as null.
            override fun onSucceed(result: ResidualValueDetailResp?) {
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
        })
    }

    /**
     * 提交残值数据
     */
    fun checkData(tag: LifecycleOwner, id: String, netWorth: String, deductionAmount: String, remark: String) {
        // Both money amounts go through CommonUtils.yuan2Fen before sending and the status is
        // always "1"; unlike getDetail, an empty id is not rejected here.
        val req = AddResidualValueReq().also {
            it.residualValueId = id
            it.residualStatus = "1"
            it.netWorth = CommonUtils.yuan2Fen(netWorth)
            it.deductionAmount = CommonUtils.yuan2Fen(deductionAmount)
            it.remark = remark
        }
        ProceduresApi.addResidualValue(tag, req, object : OnHttpListener<BaseResponse<Any?>> {
            override fun onSucceed(result: BaseResponse<Any?>) {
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
        })
    }
}
