/*
 * Loads one page of residual-value records filtered by status tab and keyword, and forwards the
 * response unchanged to the view. showLoading and dismissLoading bracket the request, and errors
 * are wrapped in NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ResidualValueListResp
import net.rennetec.dismantling.mvp.view.ResidualValueListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class ResidualValueListPresenter : BasePresenter<ResidualValueListView>() {

    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        // rbTabDoing sends "0" and rbTabComplete sends "1". rbTabAll and any unknown id send the
        // empty status.
        val status = when (checkId) {
            R.id.rbTabAll -> ""
            R.id.rbTabDoing -> "0"
            R.id.rbTabComplete -> "1"
            else -> ""
        }
        ProceduresApi.getResidualValueList(tag, pageIndex, status, keyword, object :
            OnHttpListener<ResidualValueListResp> {
            override fun onSucceed(result: ResidualValueListResp?) {
                // result may be null, so the view has to handle a missing response.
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
