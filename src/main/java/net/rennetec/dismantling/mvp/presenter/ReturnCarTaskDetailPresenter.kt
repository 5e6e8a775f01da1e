/*
 * Fetches the detail of one return-car task by id and gives its data to the view. Loading is shown
 * around the request, and errors are sent to onNetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.ReturnCarTaskDetailResp
import net.rennetec.dismantling.mvp.view.ReturnCarTaskDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class ReturnCarTaskDetailPresenter : BasePresenter<ReturnCarTaskDetailView>() {
    fun getData(tag: LifecycleOwner, id: String) {
        // With an empty id nothing is requested, and the view receives no callback of any kind.
        if (StringUtils.isEmpty(id)) {
            return
        }
        ProceduresApi.getReturnCarTaskDetail(tag, id, object : OnHttpListener<ReturnCarTaskDetailResp> {
            override fun onSucceed(result: ReturnCarTaskDetailResp?) {
                // A null response or null data is passed on to the view as null.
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
}
