/*
 * Fetches one page of members matching an optional key and passes it to the MemberListView.
 * Loading is shown from start to end, and failures are wrapped in a NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.MemberListResp
import net.rennetec.dismantling.mvp.view.MemberListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.OrderApi

import okhttp3.Call

class MemberListPresenter: BasePresenter<MemberListView>() {

    /**
     * A null key is passed to OrderApi as it is. This presenter does no filtering or page counting
     * of its own.
     */
    fun getMemberList(tag: LifecycleOwner, key: String?, pageIndex: Int) {
        OrderApi.getMemberList(tag, key, pageIndex, object : OnHttpListener<MemberListResp> {

            override fun onSucceed(result: MemberListResp) {
                view?.onGetMemberList(result)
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
