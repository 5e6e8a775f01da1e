/*
 * Fetches a page of procedures records, filtered by status tab and keyword. The result, the
 * loading state and any network error are forwarded to the view. Each callback returns early when
 * no view is attached.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.ProceduresListResp
import net.rennetec.dismantling.mvp.view.ProceduresListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class ProceduresListPresenter : BasePresenter<ProceduresListView>() {
    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        var state = ""
        // rb_pending, rb_completed and rb_suspended send "0", "1" and "2". rb_all or any other id
        // sends an empty state string.
        when (checkId) {
            R.id.rb_pending -> {
                state = "0"
            }
            R.id.rb_completed -> {
                state = "1"
            }
            R.id.rb_suspended -> {
                state = "2"
            }
            R.id.rb_all -> {
                state = ""
            }
            else -> {
                state = ""
            }
        }
        ProceduresApi.getProceduresList(tag, pageIndex, state, keyword, object : OnHttpListener<ProceduresListResp> {
            override fun onSucceed(result: ProceduresListResp?) {
                // This early return and the safe call below both skip the view call when no view
                // is attached at callback time.
                if (view == null) return
                view?.onGetDataList(result)
            }

            override fun onFail(e: Exception) {
                if (view == null) return
                view?.onNetError(NetError(e))
            }

            override fun onStart(call: Call) {
                if (view == null) return
                view?.showLoading()
            }

            override fun onEnd(call: Call) {
                if (view == null) return
                view?.dismissLoading()
            }
        })
    }
}
