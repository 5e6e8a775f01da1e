/*
 * Loads a batch entry's detail and checks its car list before it is submitted. getDetail passes
 * the response's data to onGetDetail and wraps the request in showLoading and dismissLoading.
 * checkData sends no request; it checks the list locally and answers with either onCheckError or
 * onCheckSuccess.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.request.AddBatchCarReq
import net.rennetec.dismantling.data.response.BatchEntryDetailResp
import net.rennetec.dismantling.mvp.view.AddBatchCarListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.DispatchApi

import okhttp3.Call

class AddBatchCarListPresenter : BasePresenter<AddBatchCarListView>() {

    fun getDetail(tag: LifecycleOwner, detailId: String) {
        DispatchApi.getBatchEntryDetail(tag, detailId, object : OnHttpListener<BatchEntryDetailResp> {
            override fun onSucceed(result: BatchEntryDetailResp) {
                view?.onGetDetail(result.data)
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
     * At most one error is reported per call, and an empty list is checked first. For cars A
     * (weighed), B and C (both unweighed), only B's vin appears in the message.
     */
    fun checkData(dataList: ArrayList<AddBatchCarReq>) {
        if (dataList.isEmpty()) {
            view?.onCheckError("没有添加任何车辆")
            return
        }
        // first car that has not been weighed yet
        val index = dataList.indexOfFirst {
            !it.isWeight()
        }
        if (index >= 0) {
            view?.onCheckError("车架号 ${dataList[index].vin} 还没有进行过磅")
        } else {
            view?.onCheckSuccess()
        }

    }

}
