/*
 * Presenter for the batch-entry list. It turns the selected tab into a status filter, requests one
 * page for a keyword, and forwards the result, loading state and failures to the view.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.BatchEntryListResp
import net.rennetec.dismantling.mvp.view.BatchEntryListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.DispatchApi

import okhttp3.Call

class BatchEntryListPresenter : BasePresenter<BatchEntryListView>() {

    /**
     * DispatchApi takes pageIndex and keyword in a different order than this method's parameters,
     * and the call below reorders them.
     */
    fun getData(tag: LifecycleOwner, tabPosition: Int, keyword: String, pageIndex: Int) {
        //标签页位置对应的状态筛选值
        val status = when (tabPosition) {
            // Tab 0 sends "2", tab 1 sends "4", and any other position sends an empty status
            // string.
            0 -> "2"
            1 -> "4"
            else -> ""
        }
        DispatchApi.getBatchEntryList(tag, pageIndex, keyword, status,
                object : OnHttpListener<BatchEntryListResp> {
                    override fun onSucceed(result: BatchEntryListResp?) {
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
