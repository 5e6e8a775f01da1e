/*
 * Requests one page of rubbing records, filtered by a status taken from the checked button and by
 * a keyword. The response, or the failure wrapped in NetError, goes to the attached view. The
 * request is bracketed by showLoading and dismissLoading, and every callback is a no-op when no
 * view is attached.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.RubbingListResp
import net.rennetec.dismantling.mvp.view.RubbingListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.ProceduresApi

import okhttp3.Call

class RubbingListPresenter : BasePresenter<RubbingListView>() {

    fun getData(tag: LifecycleOwner, checkedId: Int, pageIndex: Int, key: String) {
        // Only three statuses exist here: mStatus2 sends "0" and mStatus3 sends "1". mStatus1 and
        // any unrecognised id send an empty string.
        val status = when (checkedId) {
            R.id.mStatus1 -> ""
            R.id.mStatus2 -> "0"
            R.id.mStatus3 -> "1"
            else -> ""
        }
        ProceduresApi.getRubbingList(
                tag,
                pageIndex,
                status,
                key,
                object : OnHttpListener<RubbingListResp> {
                    override fun onSucceed(result: RubbingListResp) {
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
