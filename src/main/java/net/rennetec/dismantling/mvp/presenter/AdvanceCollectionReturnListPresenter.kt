/*
 * Fetches one page of the return variant of the advance-collection list. The checked status tab is
 * mapped to status codes "0" to "4" and sent to the same list endpoint as the plain list, but with
 * the flag set to true. The raw response goes to the view, and the loading indicator wraps the
 * request.
 */
package net.rennetec.dismantling.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.hjq.http.listener.OnHttpListener

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.R
import net.rennetec.dismantling.data.response.AdvanceCollectionListResp
import net.rennetec.dismantling.mvp.view.AdvanceCollectionReturnListView
import net.rennetec.dismantling.net.NetError
import net.rennetec.dismantling.net.api.FeeApi

import okhttp3.Call

class AdvanceCollectionReturnListPresenter : BasePresenter<AdvanceCollectionReturnListView>() {

    /**
     * checkId is a view id; any id with no branch below is treated like mStatus1 and queries all
     * five codes.
     */
    fun getData(tag: LifecycleOwner, checkId: Int, pageIndex: Int, keyword: String) {
        val statusList = arrayListOf<String>()
        // mStatus3 has no branch here, so it reaches else and sends all five codes.
        when(checkId){
            R.id.mStatus1 -> {
                statusList.add("0")
                statusList.add("1")
                statusList.add("2")
                statusList.add("3")
                statusList.add("4")
            }
            R.id.mStatus2 -> {
                statusList.add("0")
            }
            // The tab order does not follow the code order: mStatus4 maps to "2", mStatus5 to "3",
            // mStatus6 to "1" and mStatus7 to "4".
            R.id.mStatus4 -> {
                statusList.add("2")
            }
            R.id.mStatus5 -> {
                statusList.add("3")
            }
            R.id.mStatus6 -> {
                statusList.add("1")
            }
            R.id.mStatus7 -> {
                statusList.add("4")
            }
            else -> {
                statusList.add("0")
                statusList.add("1")
                statusList.add("2")
                statusList.add("3")
                statusList.add("4")
            }
        }
        // The true flag is what sets this query apart from AdvanceCollectionListPresenter, which
        // sends false.
        FeeApi.getAdvanceCollectionList(
            tag,
            statusList,
            pageIndex,
            keyword,
            true,
            object:OnHttpListener<AdvanceCollectionListResp>{
                override fun onSucceed(result: AdvanceCollectionListResp?) {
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
