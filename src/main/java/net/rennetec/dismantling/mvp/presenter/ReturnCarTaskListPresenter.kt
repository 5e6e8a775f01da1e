/*
 * Turns the checked status button into a status filter and requests one page of return-car tasks,
 * matching the optional keyword. The response, or the exception wrapped in NetError, goes to the
 * view held by BasePresenter. onStart shows a loading indicator and onEnd dismisses it. Each
 * callback reaches the view null-safely, so it does nothing while no view is attached.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ReturnCarTaskListResp
import net.rennetec.dismantling.mvp.view.ReturnCarTaskListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class ReturnCarTaskListPresenter : BasePresenter<ReturnCarTaskListView>() {

    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        // The buttons do not map to statuses in order: mStatus3 sends "3", mStatus4 sends "2" and
        // mStatus5 sends "1". mStatus1 and any unknown id both send an empty string.
        val status = when (checkId) {
            R.id.mStatus1 -> ""
            R.id.mStatus2 -> "0"
            R.id.mStatus3 -> "3"
            R.id.mStatus4 -> "2"
            R.id.mStatus5 -> "1"
            else -> ""
        }
        ProceduresApi.getReturnCarTaskList(
                tag,
                pageIndex,
                status,
                keyword,
                object : OnHttpListener<ReturnCarTaskListResp> {
                    override fun onSucceed(result: ReturnCarTaskListResp?) {
                        view?.onGetDataList(result)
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
