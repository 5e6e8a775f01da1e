/*
 * Loads one return-car record by id and cancels it. Both calls go through ProceduresApi with a
 * loading indicator around the request, and network failures are passed to onNetError. getData
 * hands the record's data to onGetDetail, and cancel reports onSuccess once the call succeeds.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.CancelReturnCarReq
import net.rennetec.dismantling.data.response.ReturnCarDetailResp2
import net.rennetec.dismantling.mvp.view.ReturnCarDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class ReturnCarDetailPresenter : BasePresenter<ReturnCarDetailView>() {

    fun getData(tag: LifecycleOwner, id: String) {
        // An empty id ends the call silently: no request is sent, and the view gets no callback,
        // not even an error.
        if(StringUtils.isEmpty(id)){
            return
        }
        ProceduresApi.getReturnCarDetail2(tag, id, object : OnHttpListener<ReturnCarDetailResp2> {
            override fun onSucceed(result: ReturnCarDetailResp2?) {
                // Passes null to the view when the response or its data is null.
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

    fun cancel(tag: LifecycleOwner, id: String) {
        // Unlike getData, an empty id here is reported to the user instead of being ignored.
        if(StringUtils.isEmpty(id)){
            view?.onCheckError("数据异常,请退出重试")
            return
        }
        val request = CancelReturnCarReq().apply { this.id = id }
        ProceduresApi.cancelReturnCar(tag, request, object : OnHttpListener<BaseResponse<*>>{
            // The response content is not examined before success is reported.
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

        })
    }
}
