/*
 * Loads the procedures deal list and sends deal actions for a single record. getData turns the tab
 * position into a deal status and requests the page. It then stamps that status onto every
 * returned item before giving the response to the view. operate posts an action type for an id and
 * calls onSuccess for any successful response, whatever its body holds.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.base.BaseResponse
import net.rennetec.dismantling.data.response.ProceduresDealListResp
import net.rennetec.dismantling.mvp.view.ProceduresDealListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class ProceduresDealListPresenter : BasePresenter<ProceduresDealListView>() {
    fun getData(tag: LifecycleOwner, position: Int, keyword: String, pageIndex: Int, carAgentId: String?) {
        // Positions 0, 1 and 2 map to "", "0" and "1". Any other position keeps the empty status,
        // so it requests the same way as position 0.
        var dealStatus = ""
        when (position) {
            0 -> dealStatus = ""
            1 -> dealStatus = "0"
            2 -> dealStatus = "1"
        }
        ProceduresApi.getProceduresDealList(tag, keyword, dealStatus, pageIndex, carAgentId, object : OnHttpListener<ProceduresDealListResp> {
            override fun onSucceed(result: ProceduresDealListResp?) {
                val dataList = result?.data as MutableList<ProceduresDealListResp.Data>
                if (!dataList.isNullOrEmpty()) {
                    // Each item's dealStatus is overwritten with the requested status, so with
                    // position 1 every returned item is marked "0". An empty list skips this step
                    // and is passed on unchanged.
                    dataList.forEach {
                        it.dealStatus = dealStatus
                        dataList[dataList.indexOf(it)] = it
                    }
                    result?.data=dataList
                }
                view?.onGetData(result)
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

    fun operate(tag: LifecycleOwner, type: String,id:String?) {
        ProceduresApi.requestProceduresDeal(tag, type,id, object : OnHttpListener<BaseResponse<*>?> {
            override fun onSucceed(result: BaseResponse<*>?) {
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
