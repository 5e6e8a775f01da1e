/*
 * Loads one page of dismantling records for a chooser screen, filtered by the selected tab and a
 * keyword, and forwards the whole response to the view with loading shown for the request's
 * duration.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ChooseDismantlingListResp
import net.rennetec.dismantling.mvp.view.ChooseDismantlingListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi
import okhttp3.Call

class ChooseDismantlingListPresenter : BasePresenter<ChooseDismantlingListView>() {

    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        // status filter for the checked tab
        val type = when (checkId) {
            // rb_reject sends "0", rb_check "1", and rb_type or any unmatched id an empty type,
            // the same mapping CheckOutListPresenter uses for its tabs.
            R.id.rb_reject -> "0"
            R.id.rb_check -> "1"
            R.id.rb_type -> ""
            else -> ""
        }

        ProceduresApi.getChooseDismantlingList(tag, pageIndex, type, keyword, object : OnHttpListener<ChooseDismantlingListResp>{
            override fun onSucceed(result: ChooseDismantlingListResp?) {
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
