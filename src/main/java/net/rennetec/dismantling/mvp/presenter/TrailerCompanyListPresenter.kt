/*
 * Loads one page of trailer company records for a list screen, filtered by a radio-button status
 * and a search key. It forwards either the response or a wrapped network error to the attached
 * view. Loading is shown when the request starts and hidden when it ends.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.TrailerCompanyListResp
import net.rennetec.dismantling.mvp.view.TrailerCompanyListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.TrailerApi

import okhttp3.Call

/**
 * 挂车途转数据
 */
class TrailerCompanyListPresenter : BasePresenter<TrailerCompanyListView>() {
    fun getData(tag: LifecycleOwner, checkedId: Int, pageIndex: Int, key: String) {
        // Maps the checked radio id to a status code. For example, radio_no sends "0", while
        // radio_all and any unknown id send an empty status.
        val status: String = when (checkedId) {
            R.id.radio_all -> ""
            R.id.radio_ok -> "1"
            R.id.radio_no -> "0"
            else -> ""
        }

        TrailerApi.getTrailerCompanyList(tag, pageIndex, status, key, object :
            OnHttpListener<TrailerCompanyListResp> {
            override fun onSucceed(result: TrailerCompanyListResp?) {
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
