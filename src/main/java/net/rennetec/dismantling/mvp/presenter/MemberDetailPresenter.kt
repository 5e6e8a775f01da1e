/*
 * Loads a member's detail and account list together for the MemberDetailView. Both requests start
 * at once and report on their own. Each one shows loading on start, hides it on end, and passes
 * its data or a NetError to the view.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.StringUtils
import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.MemberDetailAccountResp
import net.rennetec.dismantling.data.response.MemberDetailResp
import net.rennetec.dismantling.mvp.view.MemberDetailView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.OrderApi

import okhttp3.Call

class MemberDetailPresenter: BasePresenter<MemberDetailView>() {

    fun getData(tag: LifecycleOwner, id: String?) {
        // A null or empty id sends neither request and leaves the view unchanged.
        if (StringUtils.isEmpty(id))
            return
        OrderApi.getMemberDetail(tag, id, object: OnHttpListener<MemberDetailResp> {

            override fun onSucceed(result: MemberDetailResp) {
                // Only the data part of the response reaches the view. Here result is declared
                // non-null.
                view?.onGetDetail(result.data)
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
        // Only id and the listener are passed, with the listener given by name, so the other list
        // parameters take OrderApi's defaults. This differs from the paged call in
        // MemberAccountListPresenter.
        OrderApi.getMemberAccountList(tag, id, listener = object: OnHttpListener<MemberDetailAccountResp> {

            override fun onSucceed(result: MemberDetailAccountResp) {
                view?.onGetAccountList(result.data)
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
