/*
 * Requests one page of pretreatment records, filtered by the selected status tab and a keyword.
 * The checked radio button is mapped to a state code, and the response, the loading start and end,
 * and any network error go straight to the view.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.PretreatmentListResp
import net.rennetec.dismantling.mvp.view.PretreatmentListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class PretreatmentListPresenter : BasePresenter<PretreatmentListView>() {
    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        // The mapping is: rb_pending gives "0" and rb_completed gives "1". rb_all and any other id
        // send an empty state, so an unknown checkId requests the same way as the all tab.
        var state = ""
        when (checkId) {
            R.id.rb_pending -> {
                state = "0"
            }
            R.id.rb_completed -> {
                state = "1"
            }
            R.id.rb_all -> {
                state = ""
            }
            else -> {
                state = ""
            }
        }
        ProceduresApi.getPretreatmentList(tag, pageIndex, state, keyword, object : OnHttpListener<PretreatmentListResp> {
            override fun onSucceed(result: PretreatmentListResp?) {
                view?.onGetDataList(result)
            }

            override fun onFail(e: Exception) {
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call) {
                view?.showLoading()
            }

            override fun onEnd(call: Call) {
                view?.dismissLoading()
            }
        })
    }
}
