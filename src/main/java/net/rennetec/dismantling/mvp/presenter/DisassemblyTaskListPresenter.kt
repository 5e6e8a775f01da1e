/*
 * Loads one page of disassembly task assignments for the chosen filter tab and passes the request
 * lifecycle to the attached view. getData maps the tab position to a status code and calls
 * InboundApi. Its listener shows loading on start, delivers the response or a NetError, and hides
 * loading on end.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.DisassemblyTaskListResp
import net.rennetec.dismantling.mvp.view.DisassemblyTaskListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi
import okhttp3.Call

/*
 * 拆解任务分配-列表
 */
class DisassemblyTaskListPresenter : BasePresenter<DisassemblyTaskListView>() {

    fun getData(tag: LifecycleOwner, checkPosition: Int, keyword: String?, pageIndex: Int) {
        // Positions 0 and 1 send status "1" and "2"; position 2 and any other value send an empty
        // status.
        val status: String = when (checkPosition) {
            0 -> "1"
            1 -> "2"
            2 -> ""
            else -> ""
        }
        InboundApi.getDisassemblyTaskList(tag, status, keyword, pageIndex, object : OnHttpListener<DisassemblyTaskListResp> {
            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: DisassemblyTaskListResp?) {
                view?.onGetDataList(result)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }
        })
    }
}
