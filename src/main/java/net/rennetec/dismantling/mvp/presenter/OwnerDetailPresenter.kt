/*
 * Loads one owner's detail record for the owner detail screen. getData sends the request tied to
 * the given lifecycle owner and forwards each callback to the attached view: the loading indicator
 * is shown on start and hidden on end, and the view receives either the response's data or a
 * NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.OwnerDetailResp
import net.rennetec.dismantling.mvp.view.OwnerDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi

import okhttp3.Call

class OwnerDetailPresenter : BasePresenter<OwnerDetailView>() {
    fun getData(tag: LifecycleOwner, ownerId: String) {
        CustomerApi.getOwnerDetail(tag, ownerId, object : OnHttpListener<OwnerDetailResp> {
            override fun onSucceed(result: OwnerDetailResp?) {
                view?.onGetDetail(result?.data)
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
