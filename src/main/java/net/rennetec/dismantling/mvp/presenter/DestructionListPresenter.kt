/*
 * Loads a page of destruction records filtered by keyword and by an isHaveNumber value chosen from
 * the checked radio button. The response, which may be null, or a NetError goes to the view, with
 * loading shown for the length of the request.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.data.response.DestructionListResp
import net.rennetec.dismantling.mvp.view.DestructionListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi
import okhttp3.Call

class DestructionListPresenter :BasePresenter<DestructionListView>() {

    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        // checkId is the id of the checked radio button
        val isHaveNumber = when(checkId) {
            2131231509 -> ""
            2131231510 -> "0"
            2131231511 -> "1"
            else -> ""
        }
        // Note the argument order: pageIndex comes before isHaveNumber and keyword, unlike the
        // other list presenters.
        ProceduresApi.getDestructionList(tag, pageIndex, isHaveNumber, keyword, object : OnHttpListener<DestructionListResp> {
            override fun onSucceed(result: DestructionListResp?) {
                getView()?.onGetDataList(result)
            }

            override fun onFail(e: java.lang.Exception?) {
                getView()?.onNetError(NetError(e))
            }

            override fun onStart(call: Call?) {
                getView()?.showLoading()
            }

            override fun onEnd(call: Call?) {
                getView()?.dismissLoading()
            }

        })
    }

}
