/*
 * Loads a page of trailer cars filtered by status and search text and gives the raw response to
 * the view, wrapping any failure in NetError. The start and end of the request toggle the view's
 * loading indicator.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.TrailerListResp
import net.rennetec.dismantling.mvp.view.TrailerListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.TrailerApi

import okhttp3.Call

/**
 * 挂车列表数据逻辑
 */
class TrailerListPresenter : BasePresenter<TrailerListView>() {
    fun getData(tag: LifecycleOwner, checkedId: Int, pageIndex: Int, searchText: String) {
        // The status codes for this list are "1" for radio_ok, "2" for radio_no and "3" for
        // radio_doing. radio_all or any other id sends an empty string.
        val status: String = when (checkedId) {
            R.id.radio_all -> ""
            R.id.radio_ok -> "1"
            R.id.radio_no -> "2"
            R.id.radio_doing -> "3"
            else -> ""
        }

        // The arguments go in the order page, status, search text; the checked id itself is not
        // sent.
        TrailerApi.getTrailerCarList(
            tag,
            pageIndex,
            status,
            searchText,
            object : OnHttpListener<TrailerListResp> {
                override fun onSucceed(result: TrailerListResp?) {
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
