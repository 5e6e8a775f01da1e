/*
 * Requests one page of trailer dispatch records through DispatchApi, filtered by a keyword and by
 * a status derived from the checked radio button, and hands the whole response to the view.
 * Failures are wrapped in NetError, and loading is shown on start and hidden on end.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.TrailerDispatchListResp
import net.rennetec.dismantling.mvp.view.TrailerDispatchListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.DispatchApi

import okhttp3.Call

/**
 * 挂车调度列表逻辑
 */
class TrailerDispatchListPresenter : BasePresenter<TrailerDispatchListView>() {
    fun getData(tag: LifecycleOwner, pageIndex: Int, checkedId: Int, key: String) {
        // There are four filters here. radio_doing sends "0" and radio_no sends "2", unlike the
        // company list where radio_no sends "0"; radio_all and unknown ids send an empty status.
        val status: String = when (checkedId) {
            R.id.radio_all -> ""
            R.id.radio_ok -> "1"
            R.id.radio_no -> "2"
            R.id.radio_doing -> "0"
            else -> ""
        }
        DispatchApi.getTrailerDispatchList(
            tag,
            pageIndex,
            key,
            status,
            object : OnHttpListener<TrailerDispatchListResp> {
                override fun onSucceed(result: TrailerDispatchListResp?) {
                    getView()?.onGetDataList(result)
                }

                override fun onFail(e: Exception?) {
                    getView()?.onNetError(NetError(e))
                }

                override fun onStart(call: Call?) {
                    getView()?.showLoading()
                }

                override fun onEnd(call: Call?) {
                    getView()?.dismissLoading()
                }

            })
    }

}
