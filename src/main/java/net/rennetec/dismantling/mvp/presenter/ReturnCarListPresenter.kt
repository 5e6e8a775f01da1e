/*
 * Requests one page of return-car records for the selected status tab and keyword, then hands the
 * response as received, which may be null, to the view. Loading is shown while the request runs,
 * and failures go to onNetError as a NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ReturnCarListResp
import net.rennetec.dismantling.mvp.view.ReturnCarListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class ReturnCarListPresenter : BasePresenter<ReturnCarListView>() {

    fun getData(tag: LifecycleOwner, checkedId: Int, pageIndex: Int, key: String) {
        // The three tab ids map to "", "0" and "1". An unrecognised id is treated like rbTabAll
        // and sends the empty status.
        val status = when (checkedId) {
            R.id.rbTabAll -> ""
            R.id.rbTabDoing -> "0"
            R.id.rbTabComplete -> "1"
            else -> ""
        }

        ProceduresApi.getReturnCarList(tag, pageIndex, status, key, object : OnHttpListener<ReturnCarListResp> {
            override fun onSucceed(result: ReturnCarListResp?) {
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
