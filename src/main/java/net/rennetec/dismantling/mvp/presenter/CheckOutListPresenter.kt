/*
 * Loads one page of the check-out list, filtered by the selected tab and a search key, passes the
 * whole response to the view and wraps failures in NetError.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnHttpListener
import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.CheckOutListResp
import net.rennetec.dismantling.mvp.view.CheckOutListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.InboundApi
import okhttp3.Call

class CheckOutListPresenter : BasePresenter<CheckOutListView>() {

    fun getData(tag: LifecycleOwner, checkedId: Int, pageIndex: Int, key: String){

        // status filter for the checked tab
        val status = when(checkedId){
            // The empty status for rb_type matches the else branch, so an unmatched tab id
            // requests the same list as rb_type.
            R.id.rb_type -> ""
            R.id.rb_reject -> "0"
            R.id.rb_check -> "1"
            else -> ""
        }

        // pageIndex and key go through unchanged; the presenter keeps no paging state of its own.
        InboundApi.getCheckOutList(tag, pageIndex, status, key, object : OnHttpListener<CheckOutListResp>{
            override fun onSucceed(result: CheckOutListResp?) {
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
