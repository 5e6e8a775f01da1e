/*
 * Loads one page of advance-collection records for an audit list, filtered by the keyword and by
 * status codes picked from the checked button.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.AdvanceCollectionListResp
import net.rennetec.dismantling.mvp.view.AdvanceCollectionAuditListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi

import okhttp3.Call

class AdvanceCollectionAuditListPresenter : BasePresenter<AdvanceCollectionAuditListView>() {

    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        // Maps the checked button id to status codes: btn1 and any unrecognised id both request
        // all three codes 0, 3 and 4, while btn2, btn3 and btn4 each request a single code.
        val status = ArrayList<String>()
        when (checkId) {
            R.id.btn1 -> {
                //全部
                status.add("0")
                status.add("3")
                status.add("4")
            }
            R.id.btn2 -> {
                status.add("3")
            }
            R.id.btn3 -> {
                status.add("0")
            }
            R.id.btn4 -> {
                status.add("4")
            }
            else -> {
                status.add("0")
                status.add("3")
                status.add("4")
            }
        }

        // The request is made with isOnCache set to true, and the whole response, not just its
        // data, is passed to onGetDataList; loading is shown in onStart and hidden in onEnd.
        FeeApi.getAdvanceCollectionList(
            tag,
            status,
            pageIndex,
            keyword,
            isOnCache = true,
            object : OnHttpListener<AdvanceCollectionListResp> {
                override fun onStart(call: Call?) {
                    view?.showLoading()
                }

                override fun onSucceed(result: AdvanceCollectionListResp?) {
                    view?.onGetDataList(result)
                }

                override fun onFail(e: Exception?) {
                    view?.onNetError(NetError(e))
                }

                override fun onEnd(call: Call?) {
                    view?.dismissLoading()
                }
            })
    }
}
