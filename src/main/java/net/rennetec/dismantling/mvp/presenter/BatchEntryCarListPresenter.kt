/*
 * Presenter for the batch-entry car list screen: it loads paged list data and resolves a scanned
 * random code into vehicle data. Each result goes to the attached view. Both requests show loading
 * in onStart and hide it in onEnd, and they wrap failures in NetError. Every view call uses a safe
 * call, so a callback that arrives with no view attached does nothing.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.request.ScanReq
import net.rennetec.dismantling.data.response.BatchEntryCarListResp
import net.rennetec.dismantling.data.response.ScanResp
import net.rennetec.dismantling.mvp.view.BatchEntryCarListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CommonApi
import net.rennetec.dismantling.net.api.DispatchApi
import net.rennetec.dismantling.ui.activity.BatchEntryCarListActivity

import okhttp3.Call

class BatchEntryCarListPresenter : BasePresenter<BatchEntryCarListView>() {

    /**
     * pageIndex and key pass straight to DispatchApi, and the possibly null result reaches
     * onGetDataList unchanged, so the view has to handle null.
     */
    fun getData(tag: LifecycleOwner, pageIndex: Int, key: String) {
        DispatchApi.getBatchEntryCarList(tag, pageIndex, key,
                object : OnHttpListener<BatchEntryCarListResp> {
                    override fun onSucceed(result: BatchEntryCarListResp?) {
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

    /**
     * A null or empty randomCode is rejected with a not-in-storage message before any request is
     * made, so no loading indicator appears in that case.
     */
    fun getScanInfo(tag: BatchEntryCarListActivity, randomCode: String?) {
        if (StringUtils.isEmpty(randomCode)) {
            view?.onCheckError("该车辆没入库")
            return
        }
        CommonApi.getScanInfo(tag, ScanReq(randomCode),
                object : OnHttpListener<ScanResp> {
                    override fun onSucceed(result: ScanResp?) {
                        val data = result?.data
                        // Both a null response and a response without data end here with the
                        // retry-later message.
                        if (data == null) {
                            view?.onCheckError("数据异常,请稍后重试")
                            return
                        }
                        // Only the type "CODE_USED" is passed to the view as scan info. Any other
                        // type, and a null result or type, falls to the contact-administrator
                        // message.
                        when (data.result?.type) {
                            "CODE_USED" -> {
                                view?.onGetScanInfo(data)
                            }
                            else -> {
                                view?.onCheckError("数据异常,请联系管理员")
                            }
                        }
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
