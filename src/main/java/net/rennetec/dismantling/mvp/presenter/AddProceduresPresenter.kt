/*
 * Backs a procedures task screen with two requests. getDetail loads a task by taskId and passes
 * its data, possibly null, to the view. returnProcedures sends the task back with a remark. Both
 * show loading on start, hide it on end and report failures through onNetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.request.ProceduresReq
import net.rennetec.dismantling.data.response.ProceduresDetailResp
import net.rennetec.dismantling.mvp.view.AddProceduresView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class AddProceduresPresenter : BasePresenter<AddProceduresView>() {

    fun getDetail(tag: LifecycleOwner,taskId:String) {
        ProceduresApi.getProceduresDetail(tag,taskId,object :OnHttpListener<ProceduresDetailResp>{
            override fun onSucceed(result: ProceduresDetailResp?) {
                view?.onGetDetail(result?.data)
            }

            override fun onFail(e: Exception) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call) {
               view?.showLoading()
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }

        })
    }

    /**
     * A null or empty id stops before any request and shows a check error instead. The request is
     * built with the task-back endpoint path, and t is sent as the remark. Success is reported
     * from the callback alone, without inspecting the response body.
     */
    fun returnProcedures(tag: LifecycleOwner, id:String?,t:String) {
        if (StringUtils.isEmpty(id)) {
            view?.onCheckError("数据异常,请退出重试")
            return
        }
        val request = ProceduresReq("/business-dismantling/procedures/task/back")
        request.id = id
        request.remark = t

        ProceduresApi.returnProcedures(tag, request, object : OnHttpListener<BaseResponse<*>> {
            override fun onSucceed(result: BaseResponse<*>) {
                view?.onSuccess()
            }

            override fun onFail(e: Exception) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call) {
               view?.showLoading()
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }
        })
    }

}
