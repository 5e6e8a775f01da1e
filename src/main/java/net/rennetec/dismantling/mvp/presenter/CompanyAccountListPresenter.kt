/*
 * Fetches one page of company accounts matching a keyword and hands the whole response to the
 * view, with the usual loading and NetError callbacks.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.CompanyAccountListResp
import net.rennetec.dismantling.mvp.view.CompanyAccountListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi
import okhttp3.Call

class CompanyAccountListPresenter : BasePresenter<CompanyAccountListView>() {

    fun getData(
        tag: LifecycleOwner,
        pageIndex: Int,
        keyword: String
    ) {
        // pageIndex and keyword go to FeeApi unchanged; this presenter keeps no paging state, so
        // the caller tracks which page comes next.
        FeeApi.getCompanyAccountList(
            tag,
            pageIndex,
            keyword,
            object : OnHttpListener<CompanyAccountListResp> {

                override fun onSucceed(result: CompanyAccountListResp?) {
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
