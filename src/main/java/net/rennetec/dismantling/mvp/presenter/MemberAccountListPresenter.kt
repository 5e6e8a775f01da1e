/*
 * Loads one page of a member's account list, searched by keyword, and forwards the result or a
 * NetError to the MemberAccountListView, with loading shown from start to end.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.MemberDetailAccountResp
import net.rennetec.dismantling.mvp.view.MemberAccountListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.OrderApi

import okhttp3.Call

class MemberAccountListPresenter: BasePresenter<MemberAccountListView>() {

    fun getData(tag: LifecycleOwner, pageIndex: Int, keyword: String, id: String) {
        // The page size is fixed at 20 here. OrderApi takes the member id first, and the page
        // index comes after the keyword.
        OrderApi.getMemberAccountList(tag, id, keyword, pageIndex, 20, object : OnHttpListener<MemberDetailAccountResp>{

            override fun onSucceed(result: MemberDetailAccountResp?) {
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
