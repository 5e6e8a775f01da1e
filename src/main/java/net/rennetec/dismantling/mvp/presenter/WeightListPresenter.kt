/*
 * Loads one page of weighing records filtered by a radio-button status and a keyword. It passes
 * the response, or a wrapped NetError, to the view and toggles loading around the request.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.WeightListResp
import net.rennetec.dismantling.mvp.view.WeightListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class WeightListPresenter : BasePresenter<WeightListView>() {
    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        // Here radio_ok sends "0" and radio_no sends "1", the opposite of the trailer company
        // list. radio_all and unknown ids send an empty status.
        val status: String = when (checkId) {
            R.id.radio_all -> ""
            R.id.radio_ok -> "0"
            R.id.radio_no -> "1"
            else -> ""
        }
        // The page index precedes status and keyword in this request.
        ProceduresApi.getWeightList(tag, pageIndex, status, keyword, object :
            OnHttpListener<WeightListResp> {
            override fun onSucceed(result: WeightListResp?) {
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
