/*
 * Loads one page of accounts for the car-fee-apply account picker, filtered by keyword, and passes
 * the whole response to the view; the presenter keeps no paging state, so the caller supplies
 * pageIndex each time.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.AccountListResp
import net.rennetec.dismantling.mvp.view.ChooseCarFeeApplyAccountView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.CustomerApi
import okhttp3.Call

class ChooseCarFeeApplyAccountPresenter : BasePresenter<ChooseCarFeeApplyAccountView>() {

    fun getData(tag: LifecycleOwner, pageIndex: Int, keyword: String){
        // The empty string and true are fixed for this picker; only pageIndex and keyword vary per
        // call.
        CustomerApi.getAccountList(tag, pageIndex, "", keyword, true, object : OnHttpListener<AccountListResp>{
            override fun onSucceed(result: AccountListResp?) {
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
