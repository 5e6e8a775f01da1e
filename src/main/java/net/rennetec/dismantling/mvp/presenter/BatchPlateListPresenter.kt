/*
 * Presenter for the batch plate list. It maps the tab position to a status filter and requests a
 * page from InboundApi, then passes the result, loading state and failures to the view.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.BatchPlateListResp
import net.rennetec.dismantling.mvp.view.BatchPlateListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi

import okhttp3.Call

class BatchPlateListPresenter : BasePresenter<BatchPlateListView>() {

    fun getData(tag: LifecycleOwner, tabPosition: Int, pageIndex: Int, keyword: String) {
        //标签页位置对应的状态筛选值
        val status = when (tabPosition) {
            // Tab 0 sends "1", tab 1 sends "2", and any other position sends an empty status.
            0 -> {
                "1"
            }
            1 -> {
                "2"
            }
            else -> ""
        }
        // InboundApi expects keyword before pageIndex, the reverse of this method's parameter
        // order.
        InboundApi.getBatchPlateList(tag, keyword, pageIndex, status,
                object : OnHttpListener<BatchPlateListResp> {
                    override fun onSucceed(result: BatchPlateListResp?) {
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
