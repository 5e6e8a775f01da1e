/*
 * Loads one page of the inspection list, filtered by a radio-button choice and a keyword, and
 * passes the outcome to the InspectionListView. The view shows loading in onStart and hides it in
 * onEnd. onSucceed delivers the page, and onFail delivers a wrapped NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.InspectionListResp
import net.rennetec.dismantling.mvp.view.InspectionListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class InspectionListPresenter: BasePresenter<InspectionListView>() {

    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        // The checked radio id becomes the status string sent to the server. rbPass gives "0" and
        // rbNoPass gives "1". rbAll, or any other id, sends an empty status.
        val status = when (checkId){
            R.id.rbAll -> ""
            R.id.rbPass -> "0"
            R.id.rbNoPass -> "1"
            else -> ""
        }
        ProceduresApi.getInspectionList(tag, pageIndex, status, keyword, object :
            OnHttpListener<InspectionListResp> {
            override fun onEnd(call: Call?) {
                view?.dismissLoading()
            }

            override fun onStart(call: Call?) {
                view?.showLoading()
            }

            override fun onSucceed(result: InspectionListResp?) {
                view?.onGetDataList(result)
            }

            override fun onFail(e: Exception?) {
                view?.onNetError(NetError(e))
            }

        })
    }
}
